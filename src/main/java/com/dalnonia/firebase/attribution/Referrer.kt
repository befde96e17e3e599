package com.dalnonia.firebase.attribution

/**
 * FirebaseEvent.open substitutes defaults when source or medium is null or empty.
 */
data class Referrer(
    val url: String?,// 带参数的url
    val source: String?,// 广告来源
    val medium: String?,// 广告的媒介：
    val term: String?, // 广告关键词
    val content: String?, // 广告内容
    val campaign: String?, // 广告->name
    val anid: String?,// Android Id (用户的唯一标志)
    val clickTime: Long?,
    val installTime: Long?,
    val instant: Boolean?,
)

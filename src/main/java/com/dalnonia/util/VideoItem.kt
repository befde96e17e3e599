/*
 * Holds read-only facts about one video, with its duration counted in whole seconds.
 */
package com.dalnonia.util

class VideoItem(
    val title: String, // 视频标题
    val path: String, // path
    val durationSec: Int, // 时长 秒
    val size: Long // 视频大小
)

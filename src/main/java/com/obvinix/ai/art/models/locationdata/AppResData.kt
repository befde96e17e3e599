/*
 * Resource group whose only public field, category, holds the ClassData entries.
 */
package com.obvinix.ai.art.models.locationdata

class AppResData {
    private val s_id: String? = null
    private val title: TitleData? = null
    var category: List<ClassData>? = null
}

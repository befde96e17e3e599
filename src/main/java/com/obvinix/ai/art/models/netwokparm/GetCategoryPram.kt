/*
 * Request body of nine nullable values sent under their field names, including a page flag,
 * page_index and page_num.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class GetCategoryPram(private val env: String?, private val version: String?, private val pro_id: Int?, private val language: String?, private val effect_type: String?, private val palette_type_id: Int?, private val page: Boolean?, private val page_index: Int?, private val page_num: Int?) {

}

/*
 * Holds one style entry; url, isdown, downok and number can still change after construction.
 */
package com.obvinix.ai.art.models.locationdata

class StyleData(val imgId:Int? = null, val value:String? = null,val name: String? = null,
                var url: String? = null,var isdown:Boolean,var downok:Boolean,var number: String? = null)
{
}

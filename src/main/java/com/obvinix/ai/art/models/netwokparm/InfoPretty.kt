/*
 * Pairs a url with an nsfw flag; both are non-null.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class InfoPretty(@SerializedName("nsfw") val isNsfw:Boolean, val url:String) {
    /**
     * Prints the flag under its JSON key, nsfw, not under isNsfw.
     */
    override fun toString(): String {
        return "InfoPretty(nsfw=$isNsfw, url='$url')"
    }
}

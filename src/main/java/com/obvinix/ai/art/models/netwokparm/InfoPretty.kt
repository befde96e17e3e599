package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class InfoPretty(val nsfw:Boolean, val url:String) {
    /**
     * url is printed in quotes, while nsfw is printed bare.
     */
    override fun toString(): String {
        return "InfoPretty(nsfw=$nsfw, url='$url')"
    }
}

/*
 * Holds one template's fields, which Gson reads, and passes them between Android components
 * through a Parcel, with a nested TitleData for the title. writeToParcel and the Parcel
 * constructor must handle the sixteen fields in the same order, since a Parcel keeps no field
 * names.
 */
package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The no-arg constructor sets the defaults: isonline true, isdownload false, ischocie false. Gson
 * maps preview_url and is_free through their annotations and matches the other keys by property
 * name.
 */
class TemplateData() : Parcelable {
     var version: String? = null
     var title: TitleData? = null
     var duration: Int? = null
     var s_id: String? = null
     @SerializedName("preview_url") var previewUrl: String? = null
     var file_url: String? = null
     var video_url: String? = null
     @SerializedName("is_free") var isFree: Int? = null
     var width: Int? = null
     var height: Int? = null
     var isonline: Boolean = true
     var json_url: String? = null
     var isdownload: Boolean? = false
     var ischocie:Boolean = false
    var mark: Int? = null
    var config: String? = null

    constructor(parcel: Parcel) : this() {
        version = parcel.readString()
        title = parcel.readParcelable(TitleData::class.java.classLoader)
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        s_id = parcel.readString()
        previewUrl = parcel.readString()
        file_url = parcel.readString()
        video_url = parcel.readString()
        isFree = parcel.readValue(Int::class.java.classLoader) as? Int
        width = parcel.readValue(Int::class.java.classLoader) as? Int
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        // isonline travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isonline = parcel.readByte() != 0.toByte()
        json_url = parcel.readString()
        // isdownload is nullable, so it goes through writeValue and readValue, which keep null
        // apart from false.
        isdownload = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        ischocie = parcel.readByte() !=0.toByte()
        mark = parcel.readValue(Int::class.java.classLoader) as? Int
        config = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        // Hands the title to TitleData's own writeToParcel; a null title is written as null and
        // reads back as null.
        parcel.writeParcelable(title, flags)
        parcel.writeValue(duration)
        parcel.writeString(s_id)
        parcel.writeString(previewUrl)
        parcel.writeString(file_url)
        parcel.writeString(video_url)
        parcel.writeValue(isFree)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeByte(if (isonline) 1 else 0)
        parcel.writeString(json_url)
        parcel.writeValue(isdownload)
        parcel.writeByte(if (ischocie) 1 else 0)
        parcel.writeValue(mark)
        parcel.writeString(config)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateData> {
        override fun createFromParcel(parcel: Parcel): TemplateData {
            return TemplateData(parcel)
        }

        override fun newArray(size: Int): Array<TemplateData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a key_name and a nested TranslateData, and writes them to a Parcel in that order.
 */
package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable

class TitleData() : Parcelable {
     var key_name: String? = null
     var translate: TranslateData? = null

    /**
     * translate is read with TranslateData's class loader so its CREATOR can be found. A null that
     * writeParcelable wrote reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        key_name = parcel.readString()
        translate = parcel.readParcelable(TranslateData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key_name)
        parcel.writeParcelable(translate, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TitleData> {
        override fun createFromParcel(parcel: Parcel): TitleData {
            return TitleData(parcel)
        }

        override fun newArray(size: Int): Array<TitleData?> {
            return arrayOfNulls(size)
        }
    }
}

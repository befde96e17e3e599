/*
 * Carries one category: its rank, title, country, id and TemplateData entries. TextFragment parses
 * a list of these from JSON with Gson, and Parcelable support lets an instance be written to a
 * Parcel and rebuilt.
 */
package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable

class ClassData() : Parcelable {

    var rank: Int? = null
    var title: TitleData? = null
    var country: String? = null
     var s_id: String? = null
    var detail: List<TemplateData>? = null


    /**
     * Fields must be read in exactly the order writeToParcel writes them; any reordering shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        // readValue keeps a null rank as null instead of turning it into 0.
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readParcelable(TitleData::class.java.classLoader)
        country = parcel.readString()
        s_id = parcel.readString()
        detail = parcel.createTypedArrayList(TemplateData.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(rank)
        parcel.writeParcelable(title, flags)
        parcel.writeString(country)
        parcel.writeString(s_id)
        parcel.writeTypedList(detail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassData> {
        override fun createFromParcel(parcel: Parcel): ClassData {
            return ClassData(parcel)
        }

        override fun newArray(size: Int): Array<ClassData?> {
            return arrayOfNulls(size)
        }
    }



}

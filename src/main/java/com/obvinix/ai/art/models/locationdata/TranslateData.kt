/*
 * Holds one keyed row of nineteen nullable strings and two nullable Ints, and copies all
 * twenty-one fields through a Parcel. The Parcel constructor and writeToParcel list the fields in
 * the same order, and that order is the only thing that ties each value back to its field.
 */
package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable

class TranslateData() : Parcelable {
     var l_id: Int? = null
     var key: String? = null
     var cn: String? = null
     var en: String? = null
     var id: String? = null
     var tr: String? = null
     var de: String? = null
     var es: String? = null
     var ru: String? = null
     var fr: String? = null
     var jp: String? = null
     var br: String? = null
     var ar: String? = null
     var tw: String? = null
     var it: String? = null
     var kr: String? = null
     var nl: String? = null
     /**
      * The backticks are needed because in is a Kotlin keyword.
      */
     var `in`: String? = null
     var status: Int? = null
     var created_at: String? = null
     var updated_at: String? = null

    /**
     * l_id and status use readValue because they are nullable Ints. Each string uses readString,
     * which returns null where writeString wrote a null.
     */
    constructor(parcel: Parcel) : this() {
        l_id = parcel.readValue(Int::class.java.classLoader) as? Int
        key = parcel.readString()
        cn = parcel.readString()
        en = parcel.readString()
        id = parcel.readString()
        tr = parcel.readString()
        de = parcel.readString()
        es = parcel.readString()
        ru = parcel.readString()
        fr = parcel.readString()
        jp = parcel.readString()
        br = parcel.readString()
        ar = parcel.readString()
        tw = parcel.readString()
        it = parcel.readString()
        kr = parcel.readString()
        nl = parcel.readString()
        `in` = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        created_at = parcel.readString()
        updated_at = parcel.readString()
    }

    /**
     * A new field needs its write here and its read in the Parcel constructor at the same
     * position, or every later field shifts. For example, an extra string written before status
     * would make readValue return that string for status, and the as? Int cast would give null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(l_id)
        parcel.writeString(key)
        parcel.writeString(cn)
        parcel.writeString(en)
        parcel.writeString(id)
        parcel.writeString(tr)
        parcel.writeString(de)
        parcel.writeString(es)
        parcel.writeString(ru)
        parcel.writeString(fr)
        parcel.writeString(jp)
        parcel.writeString(br)
        parcel.writeString(ar)
        parcel.writeString(tw)
        parcel.writeString(it)
        parcel.writeString(kr)
        parcel.writeString(nl)
        parcel.writeString(`in`)
        parcel.writeValue(status)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TranslateData> {
        override fun createFromParcel(parcel: Parcel): TranslateData {
            return TranslateData(parcel)
        }

        override fun newArray(size: Int): Array<TranslateData?> {
            return arrayOfNulls(size)
        }
    }
}

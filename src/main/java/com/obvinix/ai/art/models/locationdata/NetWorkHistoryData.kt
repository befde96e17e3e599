package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NetWorkHistoryData(

    @PrimaryKey(autoGenerate = true)
    val id: Int ,
    val job_id: String?,
    val url: String?,
    val input_url: String?,
    val prompt: String?,
    val scale: Int?,
    val width: Int?,
    val height: Int?,
    val media_job_type: String?,
    val media_type: String?,
    val strength: Int?,
    val updated_at: Long?,
    val normolurl: String?,
    val normolpath: String?,
    val modelindex: Int?,
    val nprompt: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only shifts every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(job_id)
        parcel.writeString(url)
        parcel.writeString(input_url)
        parcel.writeString(prompt)
        parcel.writeValue(scale)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(media_job_type)
        parcel.writeString(media_type)
        parcel.writeValue(strength)
        parcel.writeValue(updated_at)
        parcel.writeString(normolurl)
        parcel.writeString(normolpath)
        parcel.writeValue(modelindex)
        parcel.writeString(nprompt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Parcelable lookup requires a static field with that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<NetWorkHistoryData> {
        override fun createFromParcel(parcel: Parcel): NetWorkHistoryData {
            return NetWorkHistoryData(parcel)
        }

        override fun newArray(size: Int): Array<NetWorkHistoryData?> {
            return arrayOfNulls(size)
        }
    }


}

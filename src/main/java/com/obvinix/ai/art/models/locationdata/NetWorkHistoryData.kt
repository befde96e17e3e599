/*
 * Describes one record that is at once a Room table row, a Gson-mapped object and a Parcelable.
 * Room builds the table from the constructor properties, and Gson reads the keys named in
 * @SerializedName. The Parcel constructor and writeToParcel must move all sixteen fields in the
 * same order, because a Parcel carries no field names.
 */
package com.obvinix.ai.art.models.locationdata

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class NetWorkHistoryData(

    @PrimaryKey(autoGenerate = true)
    val id: Int ,
    @ColumnInfo(name = "job_id") @SerializedName("job_id") val jobId: String?,
    val url: String?,
    @ColumnInfo(name = "input_url") @SerializedName("input_url") val inputUrl: String?,
    val prompt: String?,
    val scale: Int?,
    val width: Int?,
    val height: Int?,
    @ColumnInfo(name = "media_job_type") @SerializedName("media_job_type") val mediaJobType: String?,
    @ColumnInfo(name = "media_type") @SerializedName("media_type") val mediaType: String?,
    val strength: Int?,
    @ColumnInfo(name = "updated_at") @SerializedName("updated_at") val updatedAt: Long?,
    val normolurl: String?,
    val normolpath: String?,
    val modelindex: Int?,
    val nprompt: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Nullable Int and Long values come
     * back through readValue, so a null scale that writeValue wrote returns as null, not 0.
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

    /**
     * The id uses writeInt because it is non-null. Moving any field here needs the same move in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(jobId)
        parcel.writeString(url)
        parcel.writeString(inputUrl)
        parcel.writeString(prompt)
        parcel.writeValue(scale)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(mediaJobType)
        parcel.writeString(mediaType)
        parcel.writeValue(strength)
        parcel.writeValue(updatedAt)
        parcel.writeString(normolurl)
        parcel.writeString(normolpath)
        parcel.writeValue(modelindex)
        parcel.writeString(nprompt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it as the class's static CREATOR field when it
     * unparcels.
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

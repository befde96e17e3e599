/*
 * Describes one local media file: names, paths, creation time, duration, dimensions, size, timing
 * values and crop corner points. Parcelable support lets an instance be written into a Parcel and
 * rebuilt. The nullable Int and Boolean fields go through writeValue and readValue so that null
 * survives, islost is packed into a byte, and cropPoints is written as a typed Point array.
 */
package com.obvinix.ai.art.models.locationdata

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

class LocalFile : Parcelable {
    var videoId = 0L
    var videoName: String? = ""
    var authorName:String?=""
    var description:String?=""
    var lat:String?=null

    var rotate: Int? = 0
    /**
     * Initializers run top to bottom, so choiceNum, startTime and editindex all start with
     * rotate's initial 0.
     */
    var choiceNum: Int? = rotate
    var isVideo: Boolean? = false
     var startTime: Int? = choiceNum
    var editindex: Int? = startTime
    /**
     * Starts at -1 rather than 0, unlike the other index fields.
     */
    var selecindex: Int? = -1


    //视频的本地路径
    var videoPath //本地存储路径
            : String? = null
    var videoPathOld //本地存储路径
            : String? = null
    var videoFolderPath //本地存储路径
            : String? = null

    //创建时间
    var createTime: String? = null

    //视频时长
    var duration: Long = 0

    var thumbPath: String? = null

    var islost: Boolean = false
    var width: Int=0
    var hieght: Int=0

    var fileSize: Long=0
    var needTime: Long=0
    var cropStartTime: Long=0
    var cropPoints: Array<Point?>?= null


    /**
     * Keeps every initializer default. The Parcel constructor starts from these values and then
     * overwrites each field.
     */
    constructor() {}

    /**
     * Reads follow writeToParcel's order exactly, which differs from declaration order. Adding a
     * field means inserting its read and its write at the same position in both.
     */
    constructor(parcel: Parcel) : this() {
        videoId = parcel.readLong()
        videoName = parcel.readString()
        authorName = parcel.readString()
        description = parcel.readString()
        lat = parcel.readString()
        videoPath = parcel.readString()
        videoPathOld = parcel.readString()
        videoFolderPath = parcel.readString()
        createTime = parcel.readString()
        duration = parcel.readLong()
        thumbPath = parcel.readString()
        rotate = parcel.readValue(Int::class.java.classLoader) as? Int
        choiceNum = parcel.readValue(Int::class.java.classLoader) as? Int
        isVideo = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        startTime = parcel.readValue(Int::class.java.classLoader) as? Int
        editindex = parcel.readValue(Int::class.java.classLoader) as? Int
        selecindex = parcel.readValue(Int::class.java.classLoader) as? Int
        // Any nonzero byte reads as true, matching the 1 or 0 written for islost.
        islost=parcel.readByte()!=0.toByte()
        width = parcel.readInt()
        hieght = parcel.readInt()
        fileSize = parcel.readLong()
        needTime = parcel.readLong()
        cropStartTime = parcel.readLong()
        // Rebuilds the array through Point.CREATOR; a null array written earlier comes back as
        // null.
        cropPoints = parcel.createTypedArray(Point.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(videoId)
        parcel.writeString(videoName)
        parcel.writeString(authorName)
        parcel.writeString(description)
        parcel.writeString(lat)
        parcel.writeString(videoPath)
        parcel.writeString(videoPathOld)
        parcel.writeString(videoFolderPath)
        parcel.writeString(createTime)
        parcel.writeLong(duration)
        parcel.writeString(thumbPath)
        parcel.writeValue(rotate)
        parcel.writeValue(choiceNum)
        parcel.writeValue(isVideo)
        parcel.writeValue(startTime)
        parcel.writeValue(editindex)
        parcel.writeValue(selecindex)
        parcel.writeByte(if (islost) 1 else 0)
        parcel.writeInt(width)
        parcel.writeInt(hieght)
        parcel.writeLong(fileSize)
        parcel.writeLong(needTime)
        parcel.writeLong(cropStartTime)
        parcel.writeTypedArray(cropPoints, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalFile> {
        override fun createFromParcel(parcel: Parcel): LocalFile {
            return LocalFile(parcel)
        }

        override fun newArray(size: Int): Array<LocalFile?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Trims one video clip to a time range and re-encodes it, and samples thumbnail frames from a
 * video, reporting each result through LiveData. exportVideo builds an edit description with
 * MediaEdit and saves it to a JSON record file. It then passes that file to MediaExport, whose
 * listener posts progress, a final state code and the output path. generateThumbnails asks a
 * VideoMetadataRetriever for frames across a range, and ThumbnailCallback gathers them into one
 * list that is posted once. The public getters return the private mutable LiveData objects
 * themselves.
 */
package com.obvinix.ai.art.viewmodels

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.obvinix.ai.art.models.locationdata.TumbData
import com.obvinix.architecture.page.BaseViewModel
import com.dalnonia.codec.AudioCodecParam
import com.dalnonia.codec.AudioFormatMimeType
import com.dalnonia.codec.VideoCodecParam
import com.dalnonia.codec.VideoFormatMimeType
import com.dalnonia.editor.MediaClip
import com.dalnonia.editor.MediaEdit
import com.dalnonia.editor.MediaExport
import com.dalnonia.editor.PreviewParam
import com.dalnonia.editor.Transform
import kotlin.jvm.internal.Ref
import unnamed.DensityUtil
import unnamed.FileUtil
import unnamed.FrameRetriever
import unnamed.VideoMetadataRetriever

class VideoEditViewModel : BaseViewModel() {

    /**
     * Export result codes as posted by the export listener: 1 is completed, 2 is canceled and 3 is
     * failed.
     */
    private val stateLiveData = MutableLiveData<Int>()
    private val outputPathLiveData = MutableLiveData<String>()
    private val thumbnailsLiveData = MutableLiveData<MutableList<TumbData>>()
    private val exportingLiveData = MutableLiveData<Boolean>()
    private val progressLiveData = MutableLiveData<Int>()
    private val errorLiveData = MutableLiveData<String>()
    /**
     * Keeps a reference to the running export after exportVideo returns; each call replaces it.
     */
    private var mediaExport: MediaExport? = null

    val exporting:MutableLiveData<Boolean> get()= exportingLiveData

    val progress:MutableLiveData<Int>
        get()= progressLiveData

    val error:MutableLiveData<String>
        get()= errorLiveData
    val outputPath:MutableLiveData<String>
        get()=outputPathLiveData

    val state:MutableLiveData<Int>
     get()=stateLiveData

    val thumbnails:MutableLiveData<MutableList<TumbData>>
    get()=thumbnailsLiveData

    fun exportVideo(
        startTime: Long,
        endTime: Long,
        width: Int,
        height: Int,
        inputFilePath:String,
        outputFilePath:String,
        frameRate:Int,
        activity: Activity
    ) {
        // The edit record always goes to the same export.json in the app's external files
        // directory, so every export uses one record path.
        val jsonPath = Utils.getApp()?.getExternalFilesDir(null)?.absolutePath + "/export.json";
        FileUtil.prepareFile(jsonPath)
        val mediaEdit = MediaEdit(jsonPath);
        val previewParam = PreviewParam();
        mediaEdit.setPreviewParam(previewParam);
        mediaEdit.setExportFilePath(outputFilePath);


        // Audio is encoded as stereo AAC at 44.1 kHz and 256 kbit/s.
        var	audioCodecParam = AudioCodecParam();
        audioCodecParam.setBitRate(256000);
        audioCodecParam.setSampleRate(44100);
        audioCodecParam.setChannelCount(2);
        audioCodecParam.setAudioFormatMimeType(AudioFormatMimeType.AAC);
        mediaEdit.setAudioCodecParam(audioCodecParam);


        // Video is encoded as AVC at the requested size and frame rate, with a fixed bit rate of
        // 5,120,000 bit/s.
        var videoCodecParam =  VideoCodecParam();
        videoCodecParam.setWidth(width);
        videoCodecParam.setHeight(height);
        videoCodecParam.setBitRate(5120000);
        videoCodecParam.setFrameRate(frameRate);
        videoCodecParam.setVideoFormatMimeType(VideoFormatMimeType.AVC);
        mediaEdit.setVideoCodecParam(videoCodecParam)


        // One clip at normal speed covers startTime to endTime of the input and starts at timeline
        // position 0; its transform has no rotation, no translation and a scale of 1 at the output
        // size.
        var	 clip =  MediaClip();
        clip.setClipId("clip0");
        clip.setClipType("clip");
        clip.setClipKind("video");
        clip.setTrackRef("track1");
        clip.setFilePath(inputFilePath);
        clip.setSpeed(1f);
        clip.setStartClipTime(startTime);
        clip.setEndClipTime(endTime);
        clip.setTimelinePos(0);
        clip.setOriginalLength(85000);
        var  clipTransform = Transform();
        clipTransform.setRotate(0f);
        clipTransform.setTranslateX(0f);
        clipTransform.setTranslateY(0f);
        clipTransform.setScale(1f);
        clipTransform.setScaleFillMode(2);
        clipTransform.setVideoWidth(width);
        clipTransform.setVideoHeight(height);
        clip.setTransform(clipTransform);
        mediaEdit.addMediaClip(clip);
        // The record is saved before MediaExport is built, because MediaExport gets only this
        // jsonPath and the activity.
        mediaEdit.saveEditRecordFile();

        mediaExport = MediaExport(jsonPath, activity).listener(object :MediaExport.Listener{
            override fun onProgress(fraction: Double) {
                // The fraction is turned into a whole percent by truncation; for example, 0.456
                // becomes 45.
                progress.postValue((fraction*100).toInt())
            }

            override fun onCanceled() {
                activity.runOnUiThread {
                    state.postValue(2)
                }

            }

            override fun onCompleted() {
                activity.runOnUiThread {
                    outputPath.postValue(outputFilePath)
                    exporting.postValue(false);
                    state.postValue(1);
                }

            }

            override fun onFailed(exception: Exception) {
                state.postValue(3)
            }



        }).start()

    }
    /**
     * Gathers thumbnails across retriever callbacks. The shared done flag makes sure the list is
     * posted to thumbnails at most once per generateThumbnails call.
     */
    class ThumbnailCallback(
        private val thumbs: MutableList<TumbData>,
        private val endSec: Long,
        private val done: Ref.BooleanRef,
        private val model: VideoEditViewModel
    ) : FrameRetriever.Callback {
        override fun onComplete(bitmap: Bitmap?, timeMs: Long) {
            if (bitmap != null) {
                // Each frame is scaled to a 62dp square without filtering, whatever its aspect
                // ratio.
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    DensityUtil.dp2px(62f),
                    DensityUtil.dp2px(62f),
                    false
                )
                val tumbData = TumbData().apply {
                    this.bitmap = scaledBitmap
                    this.timespostion = timeMs
                }
                thumbs.add(tumbData)
            }
            // The list is posted on the first callback at or past endSec * 1000 ms. With endSec
            // 10, that is the first callback with timeMs of 10000 or more, even if its bitmap was
            // null.
            if (timeMs >= endSec * 1000 && !done.element) {
                done.element = true
                model.thumbnails.postValue(thumbs)
            }
        }
    }

    fun generateThumbnails(
        startSec: Long,
        endSec: Long,
        thumbSize: Int,
        duration: Long,
        metadataRetriever: VideoMetadataRetriever
    ) {
        // Integer division splits the duration into fifths, and the result is then scaled by 1000
        // like the start and end seconds. A duration of 12 gives an interval of 2 and a step of
        // 2000, and any duration below 5 gives a step of 0.
        val interval = duration / 5
        val done = Ref.BooleanRef()
        val thumbs = mutableListOf<TumbData>()

        metadataRetriever.reset()

        val retrieveInterval = interval * 1000
        val startTime = startSec * 1000
        val endTime = endSec * 1000

        try {
            metadataRetriever.getFramesAtInterval(
                retrieveInterval,
                thumbSize,
                4,
                startTime,
                endTime,
                ThumbnailCallback(thumbs, endSec, done, this)
            )
        } catch (e: Exception) {
            // An exception from frame retrieval is reported through the error LiveData and is not
            // passed on to the caller.
            errorLiveData.postValue("")
        }
    }

}

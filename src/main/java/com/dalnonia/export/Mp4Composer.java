/*
 * Renders the clip list into one output file by running a video decode thread that feeds a video
 * encode thread, plus an audio processing thread, all writing through one shared muxer. Callers
 * set the clips, output path, context and, optionally, codec params and a progress callback, then
 * call compose. compose first fills unset codec fields from the first clip, then sums the clip
 * durations, then starts and joins the pipelines. The pipelines share one EncodeProgress and one
 * single-count latch, and the decoder and encoder also share a done flag. After the joins the
 * muxer is stopped and released, and the first exception stored by a pipeline is rethrown.
 */
package com.dalnonia.export;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalnonia.codec.AudioCodecParam;
import com.dalnonia.codec.DemuxMedia;
import com.dalnonia.codec.MuxerMedia;
import com.dalnonia.codec.VideoCodecParam;
import com.dalnonia.editor.MediaClip;
import com.dalnonia.editor.MediaTrack;
import com.dalnonia.editor.Transition;
import com.dalnonia.export.audiocompose.AudioProcessThread;
import com.dalnonia.export.videocompose.VideoDecodeThread;
import com.dalnonia.export.videocompose.VideoEncodeThread;
import com.dalnonia.util.Logger;
import com.dalnonia.util.Resolution;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class Mp4Composer {

    private static final String TAG = "Mp4Composer";
    /**
     * Passed to the callback in place of a real fraction when the summed clip duration is zero or
     * negative.
     */
    private static final double PROGRESS_UNKNOWN = -1.0;

    private String mExportFilePath;
    private AudioCodecParam mAudioCodecParam;
    private VideoCodecParam mVideoCodecParam;
    private ProgressCallback mProgressCallback;
    private Context mContext;
    private List<MediaClip> mMediaClipList;
    private List<Transition> mTransitionList;
    private List<MediaTrack> mMediaTrackList;

    /**
     * Total output length, recomputed on each compose from each clip's end minus start time,
     * scaled by 1000.
     */
    private long mDurationUs;

    /**
     * Set by cancel and never cleared here, so it stays set for any later compose on this
     * instance.
     */
    private final AtomicBoolean mCanceled = new AtomicBoolean(false);

    /**
     * Fills each codec field that is still zero or negative from the first clip's tracks, so
     * values the caller set are kept. It then caps audio at 44100 Hz and 2 channels and rounds the
     * video size up to even numbers. The caps also lower values the caller set: a configured 48000
     * Hz becomes 44100. It needs a non-empty clip list, because get(0) throws on an empty one.
     */
    public void adaptCodecParam() {

        if (mAudioCodecParam == null) {
            mAudioCodecParam = new AudioCodecParam();
        }

        if (mVideoCodecParam == null) {
            mVideoCodecParam = new VideoCodecParam();
        }

        // Only the first clip is probed, so later clips in other formats do not affect the params.
        DemuxMedia demuxMedia = new DemuxMedia(mMediaClipList.get(0).getFilePath());
        int audioTrackIndex = demuxMedia.getAudioTrackIndex();
        int videoTrackIndex = demuxMedia.getVideoTrackIndex();

        if (audioTrackIndex >= 0) {
            MediaFormat audioTrackFormat = demuxMedia.getTrackFormat(audioTrackIndex);

            // Only the bit rate has a fallback: 128000 when the source track carries none. The
            // other keys are read directly.
            if (mAudioCodecParam.getBitRate() <= 0) {
                if (audioTrackFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    mAudioCodecParam.setBitRate(audioTrackFormat.getInteger(MediaFormat.KEY_BIT_RATE));
                } else {
                    mAudioCodecParam.setBitRate(128000);
                }
            }

            if (mAudioCodecParam.getSampleRate() <= 0) {
                mAudioCodecParam.setSampleRate(audioTrackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            }

            if (mAudioCodecParam.getChannelCount() <= 0) {
                mAudioCodecParam.setChannelCount(audioTrackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            }

            // The caps run only when the source has an audio track.
            if (44100 < mAudioCodecParam.getSampleRate()) {
                mAudioCodecParam.setSampleRate(44100);
            }

            if (2 < mAudioCodecParam.getChannelCount()) {
                mAudioCodecParam.setChannelCount(2);
            }
        }

        if (videoTrackIndex >= 0) {
            MediaFormat videoTrackFormat = demuxMedia.getTrackFormat(videoTrackIndex);

            // Allows 7.5 per source pixel. For example, 1920x1080 gives (int)(1920 * 7.5 * 1080) =
            // 15,552,000. It uses the source size even when the caller set a different encode
            // width or height.
            if (mVideoCodecParam.getBitRate() <= 0) {
                int width = videoTrackFormat.getInteger(MediaFormat.KEY_WIDTH);
                int height = videoTrackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                int videoBitRate = (int) (width * 7.5 * height);
                mVideoCodecParam.setBitRate(videoBitRate);
            }

            if (mVideoCodecParam.getFrameRate() <= 0) {
                mVideoCodecParam.setFrameRate(videoTrackFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
            }

            if (mVideoCodecParam.getWidth() <= 0) {
                mVideoCodecParam.setWidth(videoTrackFormat.getInteger(MediaFormat.KEY_WIDTH));
            }

            if (mVideoCodecParam.getHeight() <= 0) {
                mVideoCodecParam.setHeight(videoTrackFormat.getInteger(MediaFormat.KEY_HEIGHT));
            }
        }

        demuxMedia.release();

        // Also runs with no video track; a width left at 0 stays 0 because 0 is even.
        int encWidth = mVideoCodecParam.getWidth();
        int encHeight = mVideoCodecParam.getHeight();

        // The encoder needs even dimensions
        if (encWidth % 2 != 0) {
            // Rounds an odd size up by one; for example, 1079 becomes 1080.
            mVideoCodecParam.setWidth(++encWidth);
        }

        if (encHeight % 2 != 0) {
            mVideoCodecParam.setHeight(++encHeight);
        }
    }

    /**
     * The flag is shared with the audio pipeline, which stops at it. compose deletes the partial
     * output file once the muxer is released.
     */
    public void cancel() {
        mCanceled.set(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void compose() throws Exception {

        // Runs on every compose, but fields filled by an earlier call stay, because only
        // non-positive ones are replaced.
        adaptCodecParam();

        final boolean audioDisable = mAudioCodecParam.getDisable();
        final boolean videoDisable = mVideoCodecParam.getDisable();

        // When both tracks are disabled, nothing is written and no callback fires.
        if (audioDisable && videoDisable) {
            return;
        }

        mDurationUs = 0;
        // For example, clips spanning 0-2000 and 1000-4000 add (2000 + 3000) * 1000 = 5,000,000.
        for (final MediaClip mediaClip : mMediaClipList) {
            mDurationUs += (mediaClip.getEndClipTime() - mediaClip.getStartClipTime()) * 1000L;
        }
        // Returning here leaves any earlier file at the export path in place, because the deletion
        // comes only afterwards.
        if (mDurationUs <= 0) {
            if (mProgressCallback != null) {
                mProgressCallback.onProgress(PROGRESS_UNKNOWN);
            }
            return;
        }

        // Cleared first so the muxer writes to a fresh path; the result of delete is ignored.
        File exportFile = new File(mExportFilePath);
        if (exportFile.exists()) {
            exportFile.delete();
        }

        AudioProcessThread audioProcess = null;
        VideoEncodeThread encodePipeline = null;
        VideoDecodeThread videoDecodeThread = null;

        // One muxer serves every pipeline that runs, and only compose stops and releases it.
        final MuxerMedia muxerMedia = new MuxerMedia(mExportFilePath, 0);

        // Each pipeline that runs receives this same single-count latch as its muxer start latch.
        final CountDownLatch latch = new CountDownLatch(1);

        EncodeProgress encodeProgress = new EncodeProgress(mProgressCallback);
        encodeProgress.setDurationUs(mDurationUs);

        // The both-disabled case has already returned, so the else branch means both tracks are
        // enabled.
        if (audioDisable == false && videoDisable == true) {
            encodeProgress.setMediaType(EncodeProgress.MediaType.AUDIO_ONLY);
        } else if (audioDisable == true && videoDisable == false) {
            encodeProgress.setMediaType(EncodeProgress.MediaType.VIDEO_ONLY);
        } else {
            encodeProgress.setMediaType(EncodeProgress.MediaType.AUDIO_VIDEO);
        }

        if (audioDisable == false) {
            audioProcess = new AudioProcessThread(muxerMedia, mAudioCodecParam, mDurationUs);
            if (videoDisable) {
                audioProcess.setOnlyAudio();
            }
            audioProcess.setContext(mContext);
            audioProcess.setMediaClipList(mMediaClipList);
            audioProcess.setEncodeProgress(encodeProgress);
            audioProcess.setMuxerStartLatch(latch);
            // Only the audio pipeline gets the cancel flag.
            audioProcess.setCancelSignal(mCanceled);
        }

        // Shared by the decoder and encoder threads; it is created even when video is off, but
        // then goes unused.
        AtomicBoolean encodeDoneSignal = new AtomicBoolean(false);

        if (videoDisable == false) {
            encodePipeline = new VideoEncodeThread(muxerMedia, mVideoCodecParam, encodeDoneSignal);

            encodePipeline.setEncodeProgress(encodeProgress);
            encodePipeline.setMuxerStartLatch(latch);
            encodePipeline.setEncFrameRate(mVideoCodecParam.getFrameRate());

            videoDecodeThread = new VideoDecodeThread(encodeDoneSignal, encodePipeline);

            final Resolution encResolution = new Resolution(mVideoCodecParam.getWidth(), mVideoCodecParam.getHeight());
            videoDecodeThread.setContext(mContext);
            videoDecodeThread.setMediaClipList(mMediaClipList);
            videoDecodeThread.setTransitionList(mTransitionList);
            videoDecodeThread.setEncodeResolution(encResolution);
            videoDecodeThread.setEncFrameRate(mVideoCodecParam.getFrameRate());
        }

        // Video threads start before audio, and each side starts only if it was built above.
        if (videoDecodeThread != null && encodePipeline != null) {
            videoDecodeThread.start();
            encodePipeline.start();
        }

        if (audioProcess != null) {
            audioProcess.start();
        }

        try {
            long beginEdit = System.currentTimeMillis();

            // Joins the video threads before audio. endDecAndEnc marks when video finished and
            // endVideoProcess marks when all pipelines finished, both measured from beginEdit.
            if (videoDecodeThread != null && encodePipeline != null) {
                videoDecodeThread.join();
                encodePipeline.join();
            }

            long endDecAndEnc = System.currentTimeMillis();

            if (audioProcess != null) {
                audioProcess.join();
            }

            long endVideoProcess = System.currentTimeMillis();

            Logger.w(String.format("编解码:%dms 音频:%dms", endDecAndEnc - beginEdit, endVideoProcess - beginEdit));

        } catch (InterruptedException ie) {
            // The pipelines may still be writing, so the muxer is left to them.
            Thread.currentThread().interrupt();
            throw ie;
        }

        // Stop and release failures are only logged, so the canceled file is still deleted and the
        // pipeline exceptions below are still checked.
        try {
            muxerMedia.stopMuxer();
            muxerMedia.releaseMuxer();
        } catch (Exception e) {
            Logger.e(e);
        }

        if (mCanceled.get()) {
            exportFile.delete();
        }

        // Checks the encoder, then the decoder, then audio, and throws only the first exception
        // found; any others are dropped.
        if (encodePipeline != null && encodePipeline.getException() != null) {
            throw encodePipeline.getException();
        }

        if (videoDecodeThread != null && videoDecodeThread.getException() != null) {
            throw videoDecodeThread.getException();
        }

        if (audioProcess != null && audioProcess.getException() != null) {
            throw audioProcess.getException();
        }
    }

    public boolean isCanceled() {
        return mCanceled.get();
    }

    /**
     * If this is left null, adaptCodecParam creates a default param and fills it from the first
     * clip.
     */
    public void setAudioCodecParam(final AudioCodecParam audioCodecParam) {
        this.mAudioCodecParam = audioCodecParam;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setExportFilePath(final String filePath) {
        this.mExportFilePath = filePath;
    }

    public void setMediaClipList(List<MediaClip> mediaClipList) {
        this.mMediaClipList = mediaClipList;
    }

    public void setMediaTrackList(final List<MediaTrack> mediaTrackList) {
        this.mMediaTrackList = mediaTrackList;
    }

    public void setProgressCallback(final ProgressCallback progressCallback) {
        this.mProgressCallback = progressCallback;
    }

    public void setTransitionList(final List<Transition> transitionList) {
        this.mTransitionList = transitionList;
    }

    public void setVideoCodecParam(final VideoCodecParam videoCodecParam) {
        this.mVideoCodecParam = videoCodecParam;
    }

    /**
     * Receives PROGRESS_UNKNOWN (-1.0) when the total duration is not positive; other values come
     * through the shared EncodeProgress.
     */
    public interface ProgressCallback {

        void onProgress(final double progress);
    }
}

/*
 * Turns a list of edited media clips into one audio stream for export, on its own thread. Clips
 * are handled in list order. On the AAC path each clip is demuxed, decoded, resampled to the
 * target format when needed and fed to one shared encoder, whose frames go to the muxer or, when
 * audio-only, to an ADTS file. On the MP3 path all clips are decoded into one PCM file that
 * Mp3Convert then encodes. On the AAC path, clips flagged for mixing are first blended with an
 * attached track into a temporary WAV. Setters must run before start, and errors are stored for
 * getException.
 */
package com.dalnonia.export.audiocompose;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.dalnonia.codec.AudioCodecParam;
import com.dalnonia.codec.AudioFormatMimeType;
import com.dalnonia.codec.DemuxMedia;
import com.dalnonia.codec.MediaFrame;
import com.dalnonia.codec.MuxerMedia;
import com.dalnonia.codec.decoder.AudioMediaDecoder;
import com.dalnonia.codec.decoder.IMediaDecoder;
import com.dalnonia.codec.encoder.AudioMediaEncoder;
import com.dalnonia.codec.encoder.IMediaEncoder;
import com.dalnonia.editor.MediaClip;
import com.dalnonia.export.EncodeProgress;
import com.dalnonia.third.Mp3Convert;
import com.dalnonia.third.OboeResample;
import com.dalnonia.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State such as mCurTimeStampUs and the encoder carries from clip to clip within a single run, and
 * as a Thread an instance can be started only once.
 */
public class AudioProcessThread extends Thread {

    private static final String TAG = AudioProcessThread.class.getSimpleName();

    /**
     * The encode format always carries this AAC MIME type, even when MP3 output is chosen; the MP3
     * path reads only its rate, channel count and bit rate.
     */
    private static final String MIME_TYPE = "audio/mp4a-latm";
    /**
     * Target format for every clip. Its rate and channel count decide whether a resampler is
     * needed, and they also fill the ADTS headers and the MP3 conversion settings.
     */
    private MediaFormat mAudioEncodeFormat;
    private final MuxerMedia mMuxerMedia;
    private EncodeProgress mEncodeProgress;
    /**
     * In muxed mode, audio waits on this latch before encoding; in audio-only mode the thread
     * counts it down itself, so it must be set in both modes.
     */
    private CountDownLatch mMuxerStartLatch;
    private List<MediaClip> mMediaClipList;
    /**
     * Resampler for the clip being encoded. createAudioDemux makes it only when the source rate or
     * channels differ from the target, and destroyAudioDemux releases it; null means decoded PCM
     * goes to the encoder as is.
     */
    private OboeResample mOboeResample;

    private final int BYTES_PER_SAMPLE = 2; // 16-bit PCM
    /**
     * Timeout of 2500 µs for each codec dequeue call, so the loops poll rather than block.
     */
    private final int TIMEOUT_MICRO_SEC = 2500;

    private Context mContext;

    /**
     * 相对于音量，媒体文件音量的最大值
     */
    private final int VOLUME_MAX_RATIO = 1;

    /**
     * Latest mixed WAV made by mixAudioTrack. createAudioDemux reads it for mixed clips, and
     * processAudio deletes the file when the clip ends.
     */
    private File mMixAudioFile;
    /**
     * One encoder shared by all clips on the AAC path, made in audioProcess and released in the
     * finally block of run.
     */
    private IMediaEncoder mAudioEncoder;
    private boolean mOnlyAudio = false;
    private boolean mMp3Format = false;
    /**
     * Running output time across clips, so timestamps and progress keep rising from one clip to
     * the next. On the AAC path it is the summed length of the clips already done.
     */
    private long mCurTimeStampUs = 0;
    /**
     * Last error from this thread or from the two decode helpers in mixAudioTrack; a later error
     * overwrites an earlier one.
     */
    private Exception mException;
    /**
     * setCancelSignal replaces this with a flag shared with the caller; nothing in this class sets
     * it.
     */
    private AtomicBoolean mCancelSignal = new AtomicBoolean(false);
    /**
     * Output stream for the ADTS file in audio-only AAC mode, null otherwise, closed at the end of
     * audioProcess.
     */
    private FileOutputStream mAccAudioFile = null;

    /**
     * The track is added to the muxer here, at construction and before any audio is encoded. An
     * MPEG mime type in the params switches the thread to the MP3 path.
     */
    public AudioProcessThread(MuxerMedia muxerMedia, AudioCodecParam audioCodecParam, long durationUs) {
        mMuxerMedia = muxerMedia;
        mAudioEncodeFormat = createAudioEncodeFormat(MIME_TYPE, audioCodecParam, durationUs);
        mMuxerMedia.addAudioTrack(mAudioEncodeFormat);
        if (AudioFormatMimeType.MPEG == audioCodecParam.getAudioFormatMimeType()) {
            mMp3Format = true;
        }
    }

    /**
     * Builds the two-byte AAC AudioSpecificConfig as csd-0: five bits of object type, four of
     * frequency index, four of channel configuration. Example: LC (2) at 44100 Hz stereo gives
     * index 4, so byte 0 is 2<<3 | 4>>1 = 0x12 and byte 1 is (4&1)<<7 | 2<<3 = 0x10. Rates missing
     * from freqIdxMap fall back to index 4.
     */
    public static void checkCsd(MediaFormat mediaFormat, int audioProfile, int SampleRate, int ChannelNum) {
        int freqIdx = SAMPLE_INDEX;
        if (freqIdxMap.containsKey(SampleRate)) {
            freqIdx = freqIdxMap.get(SampleRate);
        }
        // Absolute puts leave the position at 0, so both bytes stay readable when the format takes
        // the buffer.
        ByteBuffer csd = ByteBuffer.allocate(2);
        csd.put(0, (byte) (audioProfile << 3 | freqIdx >> 1));
        csd.put(1, (byte) ((freqIdx & 1) << 7 | ChannelNum << 3));
        mediaFormat.setByteBuffer("csd-0", csd);
    }

    /**
     * Sets bit rate, sample rate, channel count and duration from the codec params, and always
     * attaches an LC csd-0, whether or not the profile key was set.
     */
    private static MediaFormat createAudioEncodeFormat(@NonNull String mime, AudioCodecParam audioCodecParam, long durationUs) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        if (MediaFormat.MIMETYPE_AUDIO_AAC == mime) {
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        }
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioCodecParam.getBitRate());
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioCodecParam.getSampleRate());
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioCodecParam.getChannelCount());
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        checkCsd(format, MediaCodecInfo.CodecProfileLevel.AACObjectLC, audioCodecParam.getSampleRate(), audioCodecParam.getChannelCount());
        return format;
    }

    /**
     * Maps a sample rate in Hz to its four-bit AAC frequency index for checkCsd and
     * addADTStoPacket; a rate not listed here uses SAMPLE_INDEX.
     */
    private static final Map<Integer, Integer> freqIdxMap = new HashMap<>();

    static {
        freqIdxMap.put(96000, 0);
        freqIdxMap.put(88200, 1);
        freqIdxMap.put(64000, 2);
        freqIdxMap.put(48000, 3);
        freqIdxMap.put(44100, 4);
        freqIdxMap.put(32000, 5);
        freqIdxMap.put(24000, 6);
        freqIdxMap.put(22050, 7);
        freqIdxMap.put(16000, 8);
        freqIdxMap.put(12000, 9);
        freqIdxMap.put(11025, 10);
        freqIdxMap.put(8000, 11);
        freqIdxMap.put(7350, 12);
    }

    /**
     * Fills the 7-byte ADTS header in front of one raw AAC frame, without CRC, with the encode
     * format's rate and channels. packetLen must include the 7 header bytes. Example: at 44100 Hz
     * stereo a 371-byte frame gives packetLen 378, so bytes 2..5 are 0x50, 0x80, 0x2F, 0x5F. The
     * trailing 0x1F/0xFC bits mark buffer fullness as variable and one raw block per frame.
     */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        int sampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int sampleIndex = freqIdxMap.containsKey(sampleRate) ? freqIdxMap.get(sampleRate) : SAMPLE_INDEX;
        int channelCount = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Bytes 0 and 1 hold the 12-bit sync word, then the MPEG-4, layer 0 and no-CRC bits.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // Byte 2 holds the profile, the frequency index and the top bit of the channel
        // configuration. The rest of the channel bits and the 13-bit frame length spread over
        // bytes 3 to 5.
        packet[2] = (byte) (((AAC_PROFILE - 1) << 6) + (sampleIndex << 2) + (channelCount >> 2));
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * LC profile (written as profile minus one) in every ADTS header, and frequency index 4 for
     * rates missing from freqIdxMap, as in checkCsd.
     */
    private static final int AAC_PROFILE = 2;
    private static final int SAMPLE_INDEX = 4;

    /**
     * Runs the whole export in four steps. It waits for the muxer unless audio-only, sets up the
     * output, processes every clip in list order, then finishes the MP3 conversion and closes
     * files. An early return leaves its reason in mException.
     */
    private void audioProcess() throws Exception {
        if (!mOnlyAudio) {
            try {
                // In muxed mode, encoding waits at most 3 s for the latch; on timeout or interrupt
                // nothing is encoded and the error is kept for getException.
                if (!mMuxerStartLatch.await(3, TimeUnit.SECONDS)) {
                    mException = new TimeoutException("wait eglContext timeout!");
                    return;
                }
            } catch (InterruptedException e) {
                Logger.e(e);
                mException = e;
                return;
            }
        }

        FileChannel oriAudioChannel = null;
        String oriAudioPath = null;
        File oriDir = null;
        File oriPcmFile = null;
        if (mOnlyAudio) {
            // Audio-only mode has no muxer side to count the latch down, so the thread does it
            // itself.
            mMuxerStartLatch.countDown();
            // MP3 output gathers all clips as raw PCM in one cache file. AAC audio-only output
            // writes ADTS frames straight to the muxer's file path without going through the
            // muxer.
            if (mMp3Format) {
                oriDir = new File(mContext.getCacheDir(), "pcm");
                oriDir.mkdir();
                oriPcmFile = new File(oriDir, "ori_" + System.currentTimeMillis() + ".pcm");
                oriAudioPath = oriPcmFile.getAbsolutePath();
                oriAudioChannel = new FileOutputStream(oriPcmFile).getChannel();
            } else {
                mAudioEncoder = new AudioMediaEncoder(mAudioEncodeFormat);
                mAccAudioFile = new FileOutputStream(mMuxerMedia.getFilePath());
            }
        } else {
            mAudioEncoder = new AudioMediaEncoder(mAudioEncodeFormat);
        }

        for (MediaClip media : mMediaClipList) {
            // A cancel stops before the next clip; Mp4Composer deletes what was written.
            if (mCancelSignal.get()) {
                break;
            }
            // On the MP3 path each clip's range is appended to the one PCM file. The demux is
            // released here because decodeToPcm leaves it open.
            if (!mMp3Format) {
                processAudio(media);
            } else {
                DemuxMedia demux = new DemuxMedia(media.getFilePath());
                decodeToPcm(demux, oriAudioChannel, TimeUnit.MILLISECONDS.toMicros(media.getStartClipTime()), TimeUnit.MILLISECONDS.toMicros(media.getEndClipTime()));
                demux.release();
            }
        }

        // Converts the gathered PCM to MP3 at the target rate, channels and bit rate. This also
        // runs after a cancel, on whatever PCM was written by then.
        if (mMp3Format) {
            //mp3 encode
            int bitRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            int inSampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            Mp3Convert.convert(oriAudioPath, mMuxerMedia.getFilePath(), inSampleRate, channels, 1, inSampleRate, bitRate, 7);
        }

        try {
            if (mAccAudioFile != null) {
                mAccAudioFile.close();
            }
        } catch (IOException e) {
            Logger.e(e);
            mException = e;
            e.printStackTrace();
        }

        // After the conversion, the temporary PCM file is removed and its channel closed; an
        // IOException here replaces any earlier error.
        try {
            if (oriPcmFile != null) {
                oriPcmFile.delete();
            }
            if (oriAudioChannel != null) {
                oriAudioChannel.close();
            }
        } catch (IOException e) {
            mException = e;
            e.printStackTrace();
        }
        Logger.i("Audio Process Done!");
    }

    /**
     * Loops a PCM file until it lasts about maxDurationMs, then puts the result under the original
     * name, so the returned File is always srcPcm. Example: a 3000 ms source with a 7000 ms target
     * gives times 2.33, so two full copies are written and then the first third of the source's
     * bytes. The tail is added only when it exceeds 1024 bytes. A source already as long as the
     * target is returned untouched.
     */
    private File checkAndFillPcm(File srcPcm, int srcDurationMs, int maxDurationMs) {
        if (srcDurationMs >= maxDurationMs) {
            return srcPcm;
        }

        File newFile = new File(srcPcm.getAbsolutePath() + ".concat");

        float times = (float) maxDurationMs / srcDurationMs;
        int intTimes = (int) times;
        FileInputStream src = null;
        FileOutputStream target = null;
        FileChannel srcChannel = null;
        FileChannel targetChannel = null;

        try {
            src = new FileInputStream(srcPcm);
            target = new FileOutputStream(newFile);

            srcChannel = src.getChannel();
            targetChannel = target.getChannel();

            for (int i = 0; i < intTimes; i++) {
                srcChannel.transferTo(0, srcChannel.size(), targetChannel);
                srcChannel.position(0);
            }

            // The tail is taken from the start of the source, so the loop continues in phase.
            int remainNum = (int) (srcPcm.length() * (times - intTimes));
            if (remainNum > 1024) {
                srcChannel.transferTo(0, remainNum, targetChannel);
            }

            // Both channels are closed before the swap so the copy is complete when it takes the
            // old name; closing them again in the finally block has no effect.
            srcChannel.close();
            targetChannel.close();

            //使用concat之后的文件
            srcPcm.delete();
            newFile.renameTo(srcPcm);
        } catch (Exception e) {
            // On failure the partial copy is dropped.
            e.printStackTrace();

            newFile.delete();
        } finally {
            try {
                if (src != null) {
                    src.close();
                }
                if (target != null) {
                    target.close();
                }
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (targetChannel != null) {
                    targetChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return srcPcm;
    }

    /**
     * Opens the audio source for one clip and positions it at the clip start. The source is the
     * mixed WAV from mixAudioTrack (read from 0, since it holds only the clip range), the attached
     * audio when the clip replaces its sound, or the clip's own file. Returns null for a mixed
     * clip with no mixed file.
     */
    private DemuxMedia createAudioDemux(MediaClip media) {
        long startClipTimeUs = TimeUnit.MILLISECONDS.toMicros(media.getStartClipTime());
        DemuxMedia demux;
        if (media.getMixAudio()) {
            if (null == mMixAudioFile) {
                return null;
            }
            demux = new DemuxMedia(mMixAudioFile.getAbsolutePath());
            startClipTimeUs = 0;
        } else if (media.getReplaceAudio()) {
            demux = new DemuxMedia(media.getAttachAudio());
        } else {
            demux = new DemuxMedia(media.getFilePath());
        }

        final int audioTrackIndex = demux.getAudioTrackIndex();
        int srcSampleRate = demux.getSampleRate();
        int srcChannelCount = demux.getChannelCount();
        String log = "BitRate: " + demux.getBitRate();
        log = "SampleRate: " + srcSampleRate;
        log = "ChannelCount: " + srcChannelCount;
        log = "moveToSeek:" + startClipTimeUs + " " + demux.getFilePath();

        demux.selectTrack(audioTrackIndex);
        // A start of 0 skips the seek, which leaves the extractor at the first sample.
        if (0 < startClipTimeUs) {
            demux.moveToSeek((startClipTimeUs), 0);
        }

        long reachTimeUs = demux.getSampleTime();
        log = "reach:" + reachTimeUs;
        // A seek can land after the start, so the loop below steps back 200 ms at a time and stops
        // at 0. Example: a start of 5,000,000 µs that first reaches 5,100,000 tries 4,800,000
        // next, then 4,600,000 if it still lands too late.
        long step = 200_000;
        long seekTimeUs = startClipTimeUs;
        // 向前回退查找，直到到达的时间不晚于开始时间
        while (startClipTimeUs < reachTimeUs) {
            seekTimeUs -= step;
            if (0 > seekTimeUs) {
                seekTimeUs = 0;
            }
            demux.moveToSeek(seekTimeUs, 0);
            reachTimeUs = demux.getSampleTime();
            log = "adjust reach:" + reachTimeUs;
            if (0 == seekTimeUs) {
                break;
            }
        }

        // A resampler is created only on a mismatch; when the source already matches,
        // mOboeResample stays null from the last destroyAudioDemux.
        int dstSampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int dstChannelCount = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (srcSampleRate != dstSampleRate || srcChannelCount != dstChannelCount) {
            mOboeResample = new OboeResample(srcSampleRate, srcChannelCount, dstSampleRate, dstChannelCount);
        }
        return demux;
    }

    /**
     * Each call makes a new decoder for the given demux; the caller releases it through
     * destroyAudioDecoder.
     */
    public IMediaDecoder createAudioDecoder(DemuxMedia demuxMedia) {
        return new AudioMediaDecoder(demuxMedia);
    }

    /**
     * Releases the demux and the clip's resampler, and clears mOboeResample so that the next
     * clip's createAudioDemux starts without one.
     */
    private void destroyAudioDemux(DemuxMedia demux) {
        if (null != demux) {
            demux.release();
        }
        if (null != mOboeResample) {
            mOboeResample.release();
            mOboeResample = null;
        }
    }

    public void destroyAudioDecoder(IMediaDecoder decoder) {
        if (null != decoder) {
            decoder.release();
        }
    }

    /**
     * Decodes one source's audio from startClipTimeUs to endClipTimeUs and appends 16-bit PCM in
     * the target format to fileChannel. It keeps its own local resampler, so the two concurrent
     * calls from mixAudioTrack do not share one. A null demux or channel makes it return at once,
     * and the demux stays open for the caller.
     */
    private void decodeToPcm(DemuxMedia demux, FileChannel fileChannel, long startClipTimeUs, long endClipTimeUs) throws IOException {
        if (null == demux || null == fileChannel) {
            return;
        }

        final int audioTrackIndex = demux.getAudioTrackIndex();
        int srcSampleRate = demux.getSampleRate();
        int srcChannelCount = demux.getChannelCount();
        String log = "BitRate: " + demux.getBitRate() + " SampleRate: " + srcSampleRate + " ChannelCount: " + srcChannelCount;
        log = "moveToSeek:" + startClipTimeUs + " " + demux.getFilePath();

        demux.selectTrack(audioTrackIndex);
        if (0 < startClipTimeUs) {
            demux.moveToSeek((startClipTimeUs), 0);
        }

        long reachTimeUs = demux.getSampleTime();
        log = "reach:" + reachTimeUs;
        long step = 200_000;
        long seekTimeUs = startClipTimeUs;
        // 向前回退查找，直到到达的时间不晚于开始时间
        while (startClipTimeUs < reachTimeUs) {
            seekTimeUs -= step;
            if (0 > seekTimeUs) {
                seekTimeUs = 0;
            }
            demux.moveToSeek(seekTimeUs, 0);
            reachTimeUs = demux.getSampleTime();
            log = "adjust reach:" + reachTimeUs;
            if (0 == seekTimeUs) {
                break;
            }
        }

        OboeResample oboeResample = null;
        int dstSampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int dstChannelCount = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (srcSampleRate != dstSampleRate || srcChannelCount != dstChannelCount) {
            oboeResample = new OboeResample(srcSampleRate, srcChannelCount, dstSampleRate, dstChannelCount);
        }

        boolean inputDone = false;
        boolean decoderDone = false;
        IMediaDecoder decoder = createAudioDecoder(demux);
        // On the MP3 path, progress continues from where the previous clip ended.
        long lastTimeStamp = mCurTimeStampUs;
        try {
            while (!decoderDone && !mCancelSignal.get()) {
                // Each pass hands at most one audio sample to the decoder. It ends input with an
                // end-of-stream buffer once the track runs out or the next sample lies past the
                // end time.
                if (!inputDone) {
                    long sampleTime = demux.getSampleTime();
                    int sampleTrackIndex = demux.getSampleTrackIndex();
                    if (audioTrackIndex == sampleTrackIndex) {
                        int id = decoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                        if (id >= 0) {
                            ByteBuffer inBuffer = decoder.getInputBuffer(id);
                            int sampleSize = demux.readSampleBuffer(inBuffer);
                            sampleTime = demux.getCurSampleTime();
                            if (sampleSize >= 0) {
                                decoder.enQueueInputBuffer(id, sampleSize, sampleTime, 0);
                                demux.moveToNextSample();
                            } else {
                                decoder.enQueueInputBuffer(id, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            }
                        }
                    }
                    // Samples up to the first one past the end are still queued, so the decoder
                    // covers the whole range; output past the end is dropped below.
                    if (sampleTrackIndex == -1 || sampleTime > endClipTimeUs) {
                        Logger.i("inputDone");
                        int id = decoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                        if (id >= 0) {
                            decoder.enQueueInputBuffer(id, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                if (!decoderDone) {
                    int id = decoder.deQueueOutputBuffer(TIMEOUT_MICRO_SEC);
                    if (id < 0) {
                        switch (id) {
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                MediaFormat newFormat = decoder.getDecoderOutputFormat();
                                Logger.i("decode outputFormat = " + newFormat);
                                break;
                            default:
                                Logger.e("unexpected result from decoder.dequeueOutputBuffer: " + id);
                                break;
                        }
                    } else {
                        MediaCodec.BufferInfo info = decoder.getBufferInfo();
                        long timeUs = info.presentationTimeUs;
                        // Only non-empty output inside the clip range is kept, so frames before
                        // the start, decoded because of the backward seek, are discarded here.
                        if (info.size > 0 && (startClipTimeUs <= timeUs && timeUs <= endClipTimeUs)) {
                            ByteBuffer data = decoder.getOutputBuffer(id);
                            if (null != oboeResample) {
                                float rate = dstSampleRate * 1.f / (srcSampleRate * 1.f);
                                // The output size is the input frame count scaled by the rate
                                // ratio and rounded up. Example: 4096 bytes of 44100 Hz stereo are
                                // 1024 frames; at 48000 Hz stereo that becomes ceil(1114.56) =
                                // 1115 frames, or 4460 bytes.
                                int resampleByteSize = (int) Math.ceil(rate * (info.size / (BYTES_PER_SAMPLE * srcChannelCount))) * dstChannelCount * BYTES_PER_SAMPLE;
                                MediaFrame inFrame = new MediaFrame(id, data, info);
                                //这里直接分配堆外内存
                                ByteBuffer resampleBuffer = ByteBuffer.allocateDirect(resampleByteSize).order(ByteOrder.nativeOrder());
                                MediaFrame outFrame = new MediaFrame(id, resampleBuffer, new MediaCodec.BufferInfo());
                                oboeResample.processAudioFrame(inFrame, outFrame);
                                fileChannel.write(outFrame.mByteBuffer);
                            } else {
                                fileChannel.write(data);
                            }
                            // Only the MP3 path reports progress here. It reports the time since
                            // the clip start plus the output time of earlier clips, and stores
                            // that in mCurTimeStampUs.
                            if (mMp3Format) {
                                long newPts = timeUs - startClipTimeUs;
                                newPts += lastTimeStamp;
                                mCurTimeStampUs = newPts;
                                if (null != mEncodeProgress) {
                                    mEncodeProgress.setAudioTimeStamp(newPts);
                                }
                            }
                        }
                        // Any output past the end stops decoding, even if the codec holds more.
                        if (timeUs > endClipTimeUs) {
                            decoder.setBufferInfoFlags(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decoderDone = true;
                        }
                        if (decoder.judgeEndOfStream()) {
                            decoderDone = true;
                        }
                        decoder.releaseOutputBuffer(id, false);
                    }
                }
            }
        } finally {
            // The resampler and decoder are released however the loop ends, including on cancel or
            // an IOException from a write.
            if (null != oboeResample) {
                oboeResample.release();
            }
            destroyAudioDecoder(decoder);
        }
    }

    /**
     * Encodes one clip on the AAC path into the shared encoder. Each loop pass feeds one demuxed
     * sample, takes at most one decoded buffer, resamples it if needed and pushes it into encoder
     * input buffers, then drains any encoded output that is ready. Timestamps are rebuilt from
     * clipOffsetUs, so clips follow one another on one timeline.
     */
    private void processAudio(MediaClip media) throws IOException {

        long startClipTimeUs = TimeUnit.MILLISECONDS.toMicros(media.getStartClipTime());
        long endClipTimeUs = TimeUnit.MILLISECONDS.toMicros(media.getEndClipTime());

        // This clip's timestamps follow the clips before it, which the encoder took in order.
        final long clipOffsetUs = mCurTimeStampUs;
        // The offset advances by the requested range, not by the audio actually decoded.
        mCurTimeStampUs += endClipTimeUs - startClipTimeUs;
        // Only the last clip ends the encoder's stream, as the clips share one encoder.
        final boolean lastClip = media == mMediaClipList.get(mMediaClipList.size() - 1);

        if (media.getMixAudio()) {
            // The mixed file holds only the clip range, so the window is shifted to start at 0.
            // For example, 2 s–7 s becomes 0–5 s. A clip with nothing mixed adds no audio.
            if (!mixAudioTrack(media.getFilePath(), media.getAttachAudio(), startClipTimeUs, endClipTimeUs)) {
                return;
            }
            //裁剪时长的开始时间一律从0开始
            endClipTimeUs = endClipTimeUs - startClipTimeUs;
            startClipTimeUs = 0;
        }

        // After a successful mix, this opens the mixed WAV and prepares mOboeResample for this
        // clip.
        DemuxMedia demuxMedia = createAudioDemux(media);
        final int srcAudioTrackIndex = demuxMedia.getAudioTrackIndex();
        IMediaDecoder decoder = createAudioDecoder(demuxMedia);

        int srcSampleRate = demuxMedia.getSampleRate();
        int srcChannelCount = demuxMedia.getChannelCount();
        int dstSampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int dstChannelCount = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        boolean processDone = false;
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean encodeEosQueued = false;
        boolean encodeEos = false;
        // First kept decoder timestamp. Encoder timestamps are relative to it, after clipOffsetUs.
        long muxPtsUs = -1;
        long currPtsUs;

        while (!processDone && !mCancelSignal.get()) {
            // Input feeding matches decodeToPcm: one sample per pass, and end of stream once the
            // track is done or past the end time.
            if (!inputDone) {
                long sampleTime = demuxMedia.getSampleTime();
                int sampleTrackIndex = demuxMedia.getSampleTrackIndex();
                if (srcAudioTrackIndex == sampleTrackIndex) {
                    int id = decoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                    if (id >= 0) {
                        ByteBuffer inBuffer = decoder.getInputBuffer(id);
                        int sampleSize = demuxMedia.readSampleBuffer(inBuffer);
                        sampleTime = demuxMedia.getCurSampleTime();
                        if (sampleSize >= 0) {
                            decoder.enQueueInputBuffer(id, sampleSize, sampleTime, 0);
                            demuxMedia.moveToNextSample();
                        } else {
                            decoder.enQueueInputBuffer(id, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }

                if (sampleTrackIndex == -1 || sampleTime > endClipTimeUs) {
                    Logger.i("inputDone");
                    int id = decoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                    if (id >= 0) {
                        decoder.enQueueInputBuffer(id, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    }
                }
            }

            if (!decoderDone) {
                boolean oboeEncodeSuccess = false;
                int id = decoder.deQueueOutputBuffer(TIMEOUT_MICRO_SEC);
                if (id < 0) {
                    switch (id) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            // With no decoded output yet, the pass restarts at input feeding and
                            // skips the encoder steps and the done check below.
                            continue;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat newFormat = decoder.getDecoderOutputFormat();
                            Logger.i("decode outputFormat = " + newFormat);
                            break;
                        default:
                            Logger.e("unexpected result from decoder.dequeueOutputBuffer: " + id);
                            break;
                    }
                } else {
                    MediaCodec.BufferInfo info = decoder.getBufferInfo();
                    long timeUs = info.presentationTimeUs;
                    if (info.size > 0 && (startClipTimeUs <= timeUs && timeUs <= endClipTimeUs)) {
                        // The first kept buffer fixes muxPtsUs, so that buffer maps to exactly
                        // clipOffsetUs.
                        if (-1 == muxPtsUs) {
                            muxPtsUs = timeUs;
                        }
                        ByteBuffer inBuffer = decoder.getOutputBuffer(id);

                        // When resampling, outFrame holds the converted PCM and is what the
                        // encoder receives; otherwise the decoder buffer itself is copied.
                        MediaFrame outFrame = null;
                        if (null != mOboeResample) {
                            float rate = dstSampleRate * 1.f / (srcSampleRate * 1.f);
                            int resampleByteSize = (int) Math.ceil(rate * (info.size / (BYTES_PER_SAMPLE * srcChannelCount))) * dstChannelCount * BYTES_PER_SAMPLE;
                            MediaFrame inFrame = new MediaFrame(id, inBuffer, info);
                            //这里直接分配堆外内存
                            ByteBuffer resampleBuffer = ByteBuffer.allocateDirect(resampleByteSize).order(ByteOrder.nativeOrder());
                            outFrame = new MediaFrame(id, resampleBuffer, new MediaCodec.BufferInfo());
                            mOboeResample.processAudioFrame(inFrame, outFrame);
                        }

                        // Copies the PCM into as many encoder input buffers as needed. A piece
                        // that fits sets oboeEncodeSuccess and ends the loop. A larger piece fills
                        // the buffer, and the encoder is then drained to free buffers before the
                        // next piece. If no input buffer is free, the drain also runs and the copy
                        // is tried again.
                        do {
                            int encodeId = mAudioEncoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                            if (encodeId >= 0) {
                                ByteBuffer outBuffer = mAudioEncoder.getInputBuffer(encodeId);
                                ((Buffer) outBuffer).clear();
                                if (null != mOboeResample) {
                                    MediaFrame frame = new MediaFrame(encodeId, outBuffer, null);
                                    // The piece size is capped by the input buffer's limit, which
                                    // clear has just reset to its capacity.
                                    if (frame.mByteBuffer.limit() >= outFrame.mByteBuffer.remaining()) {
                                        frame.mBufferInfo.size = outFrame.mByteBuffer.remaining();
                                        oboeEncodeSuccess = true;
                                    } else {
                                        frame.mBufferInfo.size = frame.mByteBuffer.limit();
                                        oboeEncodeSuccess = false;
                                    }
                                    // oneFramePts is truncated to whole microseconds, so 44100 Hz
                                    // gives 22 µs per frame.
                                    long oneFramePts = (long) (1_000_000 / (double) dstSampleRate);
                                    currPtsUs = clipOffsetUs + (outFrame.mBufferInfo.presentationTimeUs - muxPtsUs) + ((outFrame.mByteBuffer.position() / (dstChannelCount * BYTES_PER_SAMPLE)) * oneFramePts);
                                    // The byte-by-byte copy advances outFrame's position, which
                                    // the next piece's timestamp reads to count the frames already
                                    // sent.
                                    for (int i = 0; i < frame.mBufferInfo.size; i++) {
                                        frame.mByteBuffer.put(outFrame.mByteBuffer.get());
                                    }
                                    mAudioEncoder.enQueueInputBuffer(frame.mBufferIndex, frame.mBufferInfo.size, currPtsUs, 0);
                                } else {
                                    int size;
                                    if (outBuffer.limit() >= inBuffer.remaining()) {
                                        size = inBuffer.remaining();
                                        oboeEncodeSuccess = true;
                                    } else {
                                        size = outBuffer.limit();
                                        oboeEncodeSuccess = false;
                                    }
                                    long oneFramePts = (long) (1_000_000 / (double) dstSampleRate);
                                    // Timestamp of the first frame in this piece: the clip's
                                    // offset, the chunk's offset from muxPtsUs and the frames
                                    // already consumed. Example: first clip, chunk at 1,000,000 µs
                                    // past muxPtsUs with 1024 frames consumed at 44100 Hz gives
                                    // 1,022,528 µs.
                                    currPtsUs = clipOffsetUs + (timeUs - muxPtsUs) + ((inBuffer.position() / (dstChannelCount * BYTES_PER_SAMPLE)) * oneFramePts);
                                    for (int i = 0; i < size; i++) {
                                        outBuffer.put(inBuffer.get());
                                    }
                                    mAudioEncoder.enQueueInputBuffer(encodeId, size, currPtsUs, 0);
                                }
                            }

                            if (!oboeEncodeSuccess) {
                                boolean draining = true;
                                // Drains until the encoder reports no output ready, writing each
                                // frame the same way as the drain after the decoder step.
                                while (draining) {
                                    int encodeOutputId = mAudioEncoder.deQueueOutputBuffer(TIMEOUT_MICRO_SEC);
                                    if (encodeOutputId < 0) {
                                        switch (encodeOutputId) {
                                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                                draining = false;
                                                break;
                                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                                MediaFormat newFormat = mAudioEncoder.getEncodeOutputFormat();
                                                Logger.i("encode newFormat = " + newFormat);
                                                break;
                                            default:
                                                String log = "unexpected result from decoder.dequeueOutputBuffer: " + encodeOutputId;
                                                break;
                                        }
                                    } else {
                                        // Codec config buffers carry no audio and are skipped; the
                                        // track format added in the constructor already holds
                                        // csd-0.
                                        if (mAudioEncoder.judgeCodecConfig()) {
                                            mAudioEncoder.releaseOutputBuffer(encodeOutputId);
                                            continue;
                                        }
                                        long encoderPtsUs = mAudioEncoder.getPresentationTimeUs();
                                        final ByteBuffer encodeOutputBuffer = mAudioEncoder.getOutputBuffer(encodeOutputId);
                                        // Audio-only output puts a 7-byte ADTS header before each
                                        // encoded frame, copying the frame from the buffer's
                                        // offset and size.
                                        if (mOnlyAudio) {
                                            MediaCodec.BufferInfo encodeInfo = mAudioEncoder.getBufferInfo();
                                            ((Buffer) encodeOutputBuffer).position(encodeInfo.offset);
                                            ((Buffer) encodeOutputBuffer).limit(encodeInfo.offset + encodeInfo.size);
                                            byte[] aacAudioData = new byte[encodeInfo.size + 7];
                                            addADTStoPacket(aacAudioData, encodeInfo.size + 7);
                                            encodeOutputBuffer.get(aacAudioData, 7, encodeInfo.size);
                                            mAccAudioFile.write(aacAudioData, 0, aacAudioData.length);
                                        } else {
                                            // Muxed output passes the encoder's own buffer info,
                                            // whose timestamps come from currPtsUs.
                                            mMuxerMedia.writeSampleData(MuxerMedia.SampleType.AUDIO, encodeOutputBuffer, mAudioEncoder.getBufferInfo());
                                        }
                                        ((Buffer) encodeOutputBuffer).clear();
                                        if (null != mEncodeProgress) {
                                            mEncodeProgress.setAudioTimeStamp(encoderPtsUs);
                                        }
                                        mAudioEncoder.releaseOutputBuffer(encodeOutputId);
                                    }
                                }
                            }
                        } while (!oboeEncodeSuccess);

                        ((Buffer) inBuffer).clear();
                    }

                    // Once a decoded buffer lies past the end time, decoding of this clip is over.
                    if (timeUs > endClipTimeUs) {
                        decoder.setBufferInfoFlags(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        decoderDone = true;
                    }

                    if (decoder.judgeEndOfStream()) {
                        decoderDone = true;
                    }
                    decoder.releaseOutputBuffer(id, false);
                }
            }

            // Once the last clip is decoded, end of stream goes to the encoder, so it gives out the
            // frames it still holds.
            if (decoderDone && lastClip && !encodeEosQueued) {
                int encodeId = mAudioEncoder.deQueueInputBuffer(TIMEOUT_MICRO_SEC);
                if (encodeId >= 0) {
                    mAudioEncoder.enQueueInputBuffer(encodeId, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    encodeEosQueued = true;
                }
            }

            // Drains the encoder after every pass until it has no output ready or signals end of
            // stream. For a clip other than the last, frames still inside the encoder come out
            // while the next clip is processed.
            boolean encodeDone = false;
            while (!encodeDone) {
                int encoderOutputId = mAudioEncoder.deQueueOutputBuffer(TIMEOUT_MICRO_SEC);
                if (encoderOutputId < 0) {
                    switch (encoderOutputId) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            encodeDone = true;
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat newFormat = mAudioEncoder.getEncodeOutputFormat();
                            Logger.i("encode newFormat = " + newFormat);
                            break;
                        default:
                            Logger.e("unexpected result from decoder.dequeueOutputBuffer: " + encoderOutputId);
                            break;
                    }
                } else {
                    // The encoder's end of stream ends the drain; an empty buffer holds no frame.
                    encodeEos = (mAudioEncoder.getBufferInfo().flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encodeDone = encodeEos;
                    if (mAudioEncoder.judgeCodecConfig() || 0 == mAudioEncoder.getBufferInfo().size) {
                        mAudioEncoder.releaseOutputBuffer(encoderOutputId);
                        continue;
                    }
                    // Progress follows the encoder's output timestamps, which include clipOffsetUs
                    // and so keep rising across clips.
                    long encoderPtsUs = mAudioEncoder.getPresentationTimeUs();
                    final ByteBuffer encodeOutputBuffer = mAudioEncoder.getOutputBuffer(encoderOutputId);
                    if (mOnlyAudio) {
                        MediaCodec.BufferInfo encodeInfo = mAudioEncoder.getBufferInfo();
                        ((Buffer) encodeOutputBuffer).position(encodeInfo.offset);
                        ((Buffer) encodeOutputBuffer).limit(encodeInfo.offset + encodeInfo.size);
                        byte[] aacAudioData = new byte[encodeInfo.size + 7];
                        addADTStoPacket(aacAudioData, encodeInfo.size + 7);
                        encodeOutputBuffer.get(aacAudioData, 7, encodeInfo.size);
                        mAccAudioFile.write(aacAudioData, 0, aacAudioData.length);
                    } else {
                        mMuxerMedia.writeSampleData(MuxerMedia.SampleType.AUDIO, encodeOutputBuffer, mAudioEncoder.getBufferInfo());
                    }
                    ((Buffer) encodeOutputBuffer).clear();
                    if (null != mEncodeProgress) {
                        mEncodeProgress.setAudioTimeStamp(encoderPtsUs);
                    }
                    mAudioEncoder.releaseOutputBuffer(encoderOutputId);
                }
            }

            // Once the decoder has finished, this ends the clip loop; the last clip also waits for
            // the encoder's end of stream.
            processDone = decoderDone && (!lastClip || encodeEos);
        }

        // The mixed WAV is only needed while this clip is decoded.
        if (null != mMixAudioFile) {
            mMixAudioFile.delete();
        }

        destroyAudioDemux(demuxMedia);
        destroyAudioDecoder(decoder);
    }

    /**
     * Mixes two 16-bit little-endian PCM files block by block into outPcm, weighting each by
     * volume/100 and clamping the sum. Example: at 100 and 100 both weights are 1.0, so samples
     * 30000 and 10000 give 40000, clamped to 32767. In blocks read after the attached file has
     * ended, the original samples pass through alone; the loop runs until both files end.
     */
    private void mixPcm(String oriPcm, String attachPcm, String outPcm, int oriPcmAudioVolume, int attachPcmAudioVolume) throws IOException {
        float oriPcmAudioWeight = oriPcmAudioVolume / 100.0f * VOLUME_MAX_RATIO;
        float attachPcmAudioWeight = attachPcmAudioVolume / 100.0f * VOLUME_MAX_RATIO;

        // Each block is 2048 bytes, that is 1024 samples of 16 bits, whatever the channel count.
        int bufferSize = 1024 * BYTES_PER_SAMPLE;
        byte[] oriBuf = new byte[bufferSize];
        byte[] attachBuf = new byte[bufferSize];
        byte[] outBuf = new byte[bufferSize];
        FileInputStream oriTmp = null;
        FileInputStream attachTmp = null;
        FileOutputStream target = null;
        oriTmp = new FileInputStream(oriPcm);
        attachTmp = new FileInputStream(attachPcm);
        target = new FileOutputStream(outPcm);
        boolean oriTmpEnd = false;
        boolean attachTmpEnd = false;
        try {
            while (!oriTmpEnd || !attachTmpEnd) {
                if (!oriTmpEnd) {
                    if (-1 == oriTmp.read(oriBuf)) {
                        oriTmpEnd = true;
                    }
                    System.arraycopy(oriBuf, 0, outBuf, 0, oriBuf.length);
                }
                if (!attachTmpEnd) {
                    if (-1 == attachTmp.read(attachBuf)) {
                        attachTmpEnd = true;
                    }

                    for (int i = 0; i < bufferSize; i += BYTES_PER_SAMPLE) {
                        // Samples are read low byte first, as in little-endian PCM.
                        int low1 = oriBuf[i] & 0xff;
                        int high1 = oriBuf[i + 1] & 0xff;
                        short value1 = (short) (high1 << 8 | low1);

                        int low2 = attachBuf[i] & 0xff;
                        int high2 = attachBuf[i + 1] & 0xff;
                        short value2 = (short) (high2 << 8 | low2);

                        //融合时也可以进行音量控制
                        int temp = (int) (value1 * oriPcmAudioWeight + value2 * attachPcmAudioWeight);
                        if (temp > 32767) {//溢出最大值
                            temp = 32767;
                        } else if (temp < -32768) {//溢出最小值
                            temp = -32768;
                        }
                        outBuf[i] = (byte) (temp & 0xFF);
                        outBuf[i + 1] = (byte) ((temp >>> 8) & 0xFF);
                    }
                }
                target.write(outBuf);
            }
        } finally {
            oriTmp.close();
            attachTmp.close();
            target.close();
        }
    }

    /**
     * mixAudioTrack
     *
     * @param oriAudioPath         待添加背景音乐的文件
     * @param newAudioPath         背景音乐地址
     * @param startClipTimeUs      开始时间 微秒
     * @param endClipTimeUs        结束时间 微秒
     */
    private boolean mixAudioTrack(String oriAudioPath, String newAudioPath, long startClipTimeUs, long endClipTimeUs) throws IOException {
        // Mixes one clip's own sound with an attached track into a WAV in the cache directory and
        // stores it in mMixAudioFile. Both sources are decoded to PCM on two threads at once; the
        // attached PCM is then looped to the clip length, mixed at full volume and wrapped in a
        // WAV header. An empty range, or an original with no audio track, returns false and leaves
        // mMixAudioFile as it was.
        if (startClipTimeUs >= endClipTimeUs) {
            return false;
        }
        File dir = new File(mContext.getCacheDir(), "pcm");
        dir.mkdir();
        final File oriPcmFile = new File(dir, "ori_" + System.currentTimeMillis() + ".pcm");
        final File finalAttachPcmFile = new File(dir, "attach_" + System.currentTimeMillis() + ".pcm");
        final DemuxMedia oriAudioDemux = new DemuxMedia(oriAudioPath);
        final DemuxMedia attachAudioDemux = new DemuxMedia(newAudioPath);
        if (oriAudioDemux.getAudioTrackIndex() < 0) {
            return false;
        }
        Thread oriAudioDecodeThread;
        long startTimeMills = System.currentTimeMillis();
        // Each helper thread counts this down once in its finally block, so the wait below ends
        // even when a decode fails.
        CountDownLatch latch = new CountDownLatch(2);
        oriAudioDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File oriAudioFile = new File(oriPcmFile.getAbsolutePath());
                // The channel is closed however the decode ends, and an error is stored for
                // getException, as this helper thread has no caller to throw to.
                try (FileChannel channel = new FileOutputStream(oriAudioFile).getChannel()) {
                    decodeToPcm(oriAudioDemux, channel, startClipTimeUs, endClipTimeUs);
                } catch (IOException e) {
                    mException = e;
                } finally {
                    latch.countDown();
                }
            }
        });
        oriAudioDecodeThread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File newAudioFile = new File(finalAttachPcmFile.getAbsolutePath());
                try (FileChannel channel = new FileOutputStream(newAudioFile).getChannel()) {
                    // The attached track is taken from its start for the clip's length, so it
                    // lines up with the clip's first sample.
                    decodeToPcm(attachAudioDemux, channel, 0, endClipTimeUs - startClipTimeUs);
                } catch (IOException e) {
                    mException = e;
                } finally {
                    latch.countDown();
                }
            }
        }).start();
        try {
            // Waits with no time limit; an interrupt only prints and goes on with whatever PCM
            // exists.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long decodeTimeMills = System.currentTimeMillis();
        int sampleRate = mAudioEncodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = mAudioEncodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Clip length in ms, for example 5000 for 2,000,000 to 7,000,000 µs. checkAndFillPcm
        // compares it with the attached track's full duration, so a shorter track is looped to
        // fill the clip.
        int maxDuration = (int) ((endClipTimeUs - startClipTimeUs) / 1000);
        File attachPcm = checkAndFillPcm(finalAttachPcmFile, (int) attachAudioDemux.getAudioDuration(), maxDuration);
        File afterMixPcm = new File(dir, "adjusted_" + System.currentTimeMillis() + ".pcm");
        // Both volumes are 100, so each source keeps full weight.
        mixPcm(oriPcmFile.getAbsolutePath(), attachPcm.getAbsolutePath(), afterMixPcm.getAbsolutePath(), 100, 100);
        mMixAudioFile = new File(mContext.getCacheDir(), afterMixPcm.getName() + ".wav");

        long mixTimeMills = System.currentTimeMillis();
        // The WAV header uses the encode format's rate and channels, which decodeToPcm has already
        // converted both sources to.
        int channel = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        PcmToWavUtil pcm2WavUtil = new PcmToWavUtil(sampleRate, channel, channelCount, AudioFormat.ENCODING_PCM_16BIT);
        pcm2WavUtil.pcmToWav(afterMixPcm.getAbsolutePath(), mMixAudioFile.getAbsolutePath());
        long mix2WavTimeMills = System.currentTimeMillis();
        String times = String.format("decode:%dms,mix:%dms,fade:%dms", decodeTimeMills - startTimeMills, mixTimeMills - decodeTimeMills, mix2WavTimeMills - mixTimeMills);

        // Only the WAV survives; the three PCM intermediates are removed.
        oriPcmFile.delete();
        attachPcm.delete();
        afterMixPcm.delete();
        return true;
    }

    /**
     * audioFade
     *
     * @param WAVPath        合成背景音乐完成的文件(wav)
     * @param sampleRate     音频采样率
     * @param channelCount   声道数量
     * @param faceInSeconds  淡入秒数
     * @param faceOutSeconds 淡出秒数
     */
    public static void audioFade(String WAVPath, int sampleRate, int channelCount, float faceInSeconds, float faceOutSeconds) throws IOException {
        // 频率*位数*时间*声道数/8(bit=8byte)
        float byteRatePerSecond = sampleRate * 16 / 8 * channelCount;
        // 具体需要淡入淡出的大小
        int faceInMaxSize = (int) (faceInSeconds * byteRatePerSecond);
        // Fade sizes are seconds times the byte rate. Example: 44100 Hz stereo is 176400 bytes per
        // second, so a 0.5 s fade covers 88200 bytes.
        int faceOutMaxSize = (int) (faceOutSeconds * byteRatePerSecond);
        byte[] faceInContent = new byte[faceInMaxSize];
        byte[] faceOutContent = new byte[faceOutMaxSize];
        // The WAV is changed in place. The fade-in covers the bytes right after the 44-byte header
        // and the fade-out covers the last bytes of the file; both are read, ramped in memory and
        // written back at the same offsets.
        RandomAccessFile audioRAF = new RandomAccessFile(WAVPath, "rw");
        // 淡入, from the samples after the 44-byte WAV header
        audioRAF.seek(44);
        audioRAF.read(faceInContent, 0, faceInMaxSize);
        // 淡出
        audioRAF.seek((int) (audioRAF.length() - faceOutMaxSize));
        audioRAF.read(faceOutContent, 0, faceOutMaxSize);
        doFaceIn(faceInContent);
        doFaceOut(faceOutContent);
        audioRAF.seek(44);
        audioRAF.write(faceInContent, 0, faceInMaxSize);
        audioRAF.seek((int) (audioRAF.length() - faceOutMaxSize));
        audioRAF.write(faceOutContent, 0, faceOutMaxSize);
        audioRAF.close();
    }

    /**
     * Applies a linear ramp from silence up to full gain over 16-bit little-endian samples,
     * raising the gain by 1/(sample count) after each sample. Example: 8 bytes are 4 samples,
     * scaled by 0, 0.25, 0.5 and 0.75. The length must be even, since each step reads a byte pair,
     * and for stereo the gain moves per sample, not per frame.
     */
    private static void doFaceIn(byte[] content) {
        float step = 1f / (content.length / 2f);
        float gain = 0;
        for (int i = 0; i < content.length; i += 2) {
            int temp = (int) (((short) ((content[i + 1] & 0xff) << 8 | content[i] & 0xff)) * gain);
            if (temp > 32767) {
                temp = 32767;
            } else if (temp < -32768) {
                temp = -32768;
            }
            content[i] = (byte) (temp & 0xff);
            content[i + 1] = (byte) ((temp >>> 8) & 0xff);
            gain += step;
        }
    }

    /**
     * Mirror of doFaceIn, going from full gain down toward silence: 4 samples are scaled by 1,
     * 0.75, 0.5 and 0.25.
     */
    private static void doFaceOut(byte[] content) {
        float step = 1f / (content.length / 2f);
        float gain = 1f;
        for (int i = 0; i < content.length; i += 2) {
            int temp = (int) (((short) ((content[i + 1] & 0xff) << 8 | content[i] & 0xff)) * gain);
            if (temp > 32767) {
                temp = 32767;
            } else if (temp < -32768) {
                temp = -32768;
            }
            content[i] = (byte) (temp & 0xff);
            content[i + 1] = (byte) ((temp >>> 8) & 0xff);
            gain -= step;
        }
    }

    /**
     * Must be set before start; the MP3 path and mixing use its cache directory.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Clips are processed in list order, and the last element, compared by reference, is the clip
     * that ends the encoder's stream.
     */
    public void setMediaClipList(List<MediaClip> mediaList) {
        this.mMediaClipList = mediaList;
    }

    public void setEncodeProgress(EncodeProgress encodeProgress) {
        mEncodeProgress = encodeProgress;
    }

    /**
     * Must be set before start, in both muxed and audio-only mode.
     */
    public void setMuxerStartLatch(CountDownLatch countDownLatch) {
        mMuxerStartLatch = countDownLatch;
    }

    /**
     * Replaces the internal flag, so the loops check the caller's own flag.
     */
    public void setCancelSignal(AtomicBoolean cancelSignal) {
        mCancelSignal = cancelSignal;
    }

    /**
     * Meaningful once the thread has ended; null means no error was recorded.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * Must be called before start. It sends output to an ADTS or MP3 file and skips the wait on
     * the muxer latch.
     */
    public void setOnlyAudio() {
        mOnlyAudio = true;
    }

    /**
     * Stores any exception instead of letting it end the thread, and always releases the encoder,
     * so the caller checks getException once the thread ends.
     */
    @Override
    public void run() {
        super.run();
        try {
            audioProcess();
        } catch (Exception ex) {
            mException = ex;
            Logger.e(ex);
        } finally {
            if (null != mAudioEncoder) {
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
        }
    }
}

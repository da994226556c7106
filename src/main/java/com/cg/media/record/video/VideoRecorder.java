/*
 * Records incoming video frames to an .mp4 path through H264Decode's StartRecord, WriteVideoFrame
 * and StopRecord. writeFrame tracks frame size, encoding and timing, and starts a recorder on
 * demand. It passes frames on only after a key frame has arrived. A change in size or encoding
 * stops the recording, and the next frame starts a new recorder with a new file name. Free space
 * in the record directory is checked before starting and before every frame write. stopRecording
 * resets the shared state, and writeAudio forwards audio only while a recorder exists.
 */
package com.cg.media.record.video;

import com.cg.media.R;
import com.cg.media.widget.videoview.bean.EncodeType;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.AlarmUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.sdk.mediacodec.H264Decode;
import com.beldevo.network.Frame;

//录像
public class VideoRecorder {

    /**
     * Width and height of 0 mean no frame size is known yet, so writeFrame skips the size-change
     * check.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private Frame lastKeyFrame;
    private long lastFrameTime;
    private int encodeType = EncodeType.H264.getType();
    private boolean needKeyFrame = true;
    private H264Decode h264Recorder = null;
    private String recordName = null;
    /**
     * The absolute gap between the last two non-zero frame timestamps, or 0 until two such frames
     * have been seen.
     */
    private long frameDelta;

    // 开始录像
    private void startRecording() {
        String path = buildFilePath(recordName);
        // h264Recorder is cleared again when space is low, so a new start is tried on a later frame.
        if (h264Recorder == null) {
            h264Recorder = new H264Decode();
            long fSpace = FileUtils.getAvailableSize(FileUtils.getRecordDir(BaseApplication.getInstance()));
            if (fSpace > 100) {
                // The cast applies before the division. A delta of 40000 passes 40. On the first
                // frame after a stop, frameDelta is still 0, so 0 is passed.
                h264Recorder.StartRecord(path, encodeType, 8000, 1, 8000L, (int) frameDelta / 1000);
                ToastHelper.showToast(BaseApplication.getInstance().getResources().getString(R.string.Information_Recording));
            } else {
                h264Recorder = null;
                ToastHelper.showToast(BaseApplication.getInstance().getResources().getString(R.string.NO_Use_Tip2));
            }
        }
    }

    // 获取视频视频并进行存储
    public void writeFrame(Frame frame, String recordName) {
        if (recordName == null) return;
        // The name is only stored here. The file path is built when a recorder starts, so a new
        // name mid-recording takes effect only after a stop.
        if (this.recordName == null || !this.recordName.equals(recordName)) {
            this.recordName = recordName;
        }
        if (frame == null) return;
        // Frames with a zero timestamp neither change the delta nor replace lastFrameTime. For
        // example, frames at 1000, 0 and 1040 give a delta of 40.
        if (lastFrameTime != 0 && frame.m_lRelativeTime != 0) {
            frameDelta = Math.abs(frame.m_lRelativeTime - lastFrameTime);
        }
        if (frame.m_lRelativeTime != 0) {
            lastFrameTime = frame.m_lRelativeTime;
        }
        if (frame.m_bkeyFrame && frame.byIPFrameType != -128) {
            lastKeyFrame = frame.clone();
        }
        if (videoWidth != 0 && videoHeight != 0) {
            if (frame.m_iVideoWidth != videoWidth || frame.m_iVideoHeight != videoHeight
                    || frame.m_iEncodeType != encodeType) {
                // The frame that changed the format is dropped. Resetting videoWidth lets the next
                // frame adopt the new size without being compared again.
                stopRecording();
                videoWidth = 0;
                return;
            }
        }
        videoWidth = frame.m_iVideoWidth;
        videoHeight = frame.m_iVideoHeight;
        encodeType = frame.m_iEncodeType;
        // Once cleared, this stays false until stopRecording, so frames after the first key frame
        // are written whether or not they are key frames.
        if (frame.m_bkeyFrame) needKeyFrame = false;
        if (h264Recorder == null) {
            // The recorder is started even on non-key frames, but nothing is written until
            // needKeyFrame is false.
            startRecording();
        }
        if (!needKeyFrame) {
            long fSpace = FileUtils.getAvailableSize(FileUtils.getRecordDir(BaseApplication.getInstance()));
            if (fSpace > 100) {
                // The recorder can still be null here if startRecording found too little space.
                // The frame is then dropped and the next frame tries to start again.
                if (h264Recorder != null) {
                    h264Recorder.WriteVideoFrame(
                            frame.m_iSourceBuffer, frame.m_iSourceLength, frame.m_bkeyFrame,
                            frame.m_lRelativeTime);
                }
            } else {
                // Low space during recording only shows a message for each frame. The recorder
                // stays open.
                ToastHelper.showToast(BaseApplication.getInstance().getResources().getString(R.string.NO_Use_Tip2));
            }
        }
    }

    /**
     * Can be called with no recorder open. videoWidth and videoHeight are left unchanged here, so
     * after an outside call a next frame of a different size is dropped once before recording
     * resumes.
     */
    public void stopRecording() {
        if (h264Recorder != null) {
            h264Recorder.StopRecord();
            h264Recorder = null;
            ToastHelper.showToast(BaseApplication.getInstance().getResources().getString(R.string.Information_Recording_finish));
        }
        encodeType = EncodeType.H264.getType();
        needKeyFrame = true;
        lastFrameTime = 0;
        recordName = null;
        frameDelta = 0;
    }

    /**
     * Produces "<record dir>/<date>-<time>@@@ (<name>).mp4", with date and time fields separated
     * by "-".
     */
    public String buildFilePath(String name) {
        StringBuilder pathBuilder = new StringBuilder();
        String data = AlarmUtils.getDateString("-") + '-' + AlarmUtils.getTimeString("-");
        String title = " (" + name + ")";
        pathBuilder.append(FileUtils.getRecordDir(BaseApplication.getInstance())).append("/");
        pathBuilder.append(data).append("@@@").append(title).append(".mp4");
        return pathBuilder.toString();
    }

    /**
     * Audio is not gated on the key-frame wait, so it can reach the recorder before the first
     * video frame is written.
     */
    public void writeAudio(byte[] data, int length) {
        if (h264Recorder != null) {
            h264Recorder.WriteAudioFrame(data, length);
        }
    }
}

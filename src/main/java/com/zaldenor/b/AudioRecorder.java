/*
 * Records microphone audio into an AMR-NB file through Android's MediaRecorder and reports the
 * result to a RecordListener. Callers run prepare() to build and configure the recorder, then
 * start(path), then a stopRecording overload. A stop that gets past the recording check ends by
 * resetting and releasing the recorder, so prepare() must run again before the next start.
 * getInstance hands out one shared object until release() clears it; while that object exists, the
 * listener passed on later calls is ignored.
 */
package com.zaldenor.b;

import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String outputPath;
    /**
     * Set only after MediaRecorder.start succeeds and cleared at the top of a stop, so a second
     * stop, or a stop before start, returns without doing anything.
     */
    private boolean recording = false;
    private RecordListener listener;
    private long startTime;

    public AudioRecorder(RecordListener listener) {
        this.listener = listener;
    }

    public static synchronized AudioRecorder getInstance(RecordListener listener) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(listener);
                }
            }
        }
        return instance;
    }

    public void prepare() {
        if (recorder == null) {
            createRecorder();
        }
    }

    private void createRecorder() {
        recorder = new MediaRecorder();
        // 设置麦克风
        configure();
    }

    private void configure() {
        // If selecting the microphone throws, the voice-call source is tried instead, and a
        // failure there propagates out of prepare().
        try {
            //从麦克风采集声音数据
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e){
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
        }
        // MediaRecorder needs the source, then the output format, then the encoder, so keep this
        // order.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    /**
     * prepare() must be called first, or recorder is null and the call fails.
     * onRecordStart fires and recording becomes true only after prepare/start succeed; if those
     * calls fail, the recorder is released and the listener gets onRecordCanceled instead.
     */
    public void start(String audioPath) {

        try {
            startTime = System.currentTimeMillis();
            setOutputPath(audioPath);
            recorder.prepare();
            recorder.start();
            recording = true;
            listener.onRecordStart();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            listener.onRecordCanceled();
        }
    }

    private void setOutputPath(String path) {
        this.outputPath = path;
        recorder.setOutputFile(path);
    }

    public void stopRecording(boolean cancel, long length) {
        if (!recording) {
            return;
        }
        try {
            File file = new File(outputPath);
            recording = false;
            recorder.stop();
            // A cancel only deletes the file; the listener gets no callback on this path.
            if (cancel) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // A length of 0 means measure it: started at 1000 ms and stopped at 4500 ms gives
                // 3500 ms.
                if(length == 0){
                    length = System.currentTimeMillis() - startTime;
                }
                listener.onRecordSaved(file, length);
            }
        }catch (Exception e){
            listener.onRecordCanceled();
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.reset();
            }
            release();
        }
    }

    public void stopRecording(boolean cancel) {
        stopRecording(cancel, 0L);
    }


    public void release() {
        try {
            instance = null;
            // stop() throws when the recorder is not running or is already null; the catch absorbs
            // either case, and the finally block frees and clears whatever recorder exists.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }


    public void onStarted() {
    }

    public void onStopped() {

    }


}

/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz, encodes it to MP3 with the LAME encoder,
 * writes it to a file in the app's external files directory, and reports the file and its duration
 * through the callback. startRecordByHandler runs the blocking startRecording loop on a new
 * thread. stopRecord can be called from any thread; it sets the volatile isRecording and isCancel
 * flags that the loop polls. The loop also ends by itself after MAX_RECORD_TIME or when a write
 * fails. After the loop, the encoder is flushed, the stream is closed, and the recorder and
 * encoder are released.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomAudioRecord {
    String TAG = "CustomAudioRecord";
    AudioRecord audioRecord;
    AndroidLame androidLame;
    int inSamplerate = 8000;
    int minBuffer;
    FileOutputStream outputStream;
    private Context context;
    private IAudioRecordCallback audioRecordCallback;
    /**
     * Caps a session at 60000 ms; when reached, the loop ends and the recording is finished and
     * reported like a normal stop.
     */
    final int MAX_RECORD_TIME = 1 * 60 * 1000;
    /**
     * Volatile so that writes made by stopRecord on the caller's thread are seen by the loop on
     * the recording thread.
     */
    volatile boolean isRecording = false;
    volatile boolean isCancel = false;

    private long startTime;

    public CustomAudioRecord(Context context, IAudioRecordCallback audioRecordCallback) {
        this.context = context;
        this.audioRecordCallback = audioRecordCallback;
    }

    /**
     * The flag must be true before startRecording runs, because the read loop only runs while it
     * is set; calling startRecording directly without it skips the loop and records nothing.
     */
    public void startRecordByHandler() {
        new Thread() {
            @Override
            public void run() {
                isRecording = true;
                startRecording();
            }
        }.start();
    }

    public void startRecording() {
        startTime = System.currentTimeMillis();
        isCancel = false;
        // getMinBufferSize returns bytes and the recorder buffer is twice that; later reads
        // request minBuffer 16-bit samples, which is 2 * minBuffer bytes.
        minBuffer = AudioRecord.getMinBufferSize(inSamplerate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        Log.i(TAG, "Initialising audio recorder..");
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, inSamplerate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        int bytesPerFrame = 2;
        int numChannels = 1;
        // room for five seconds of samples
        int bufferSize = inSamplerate * bytesPerFrame * 5;
        short[] shortBuffer = new short[bufferSize];
        // Output area for both encode and flush; with bufferSize 80000 this is 80000 * 2 * 1.25 +
        // 7200 = 207200 bytes.
        int bytesBufSize = (int) ((bufferSize * bytesPerFrame * 1.25) + 7200);
        byte[] bytesBuf = new byte[bytesBufSize];

        // FileOutputStream opened without append truncates, so each recording replaces the
        // previous one at this fixed path.
        File file = new File(context.getExternalFilesDir(null), "testrecord.mp3");

        // Initializing output stream for saving mp3 file.
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
            }
            isRecording = false;
            return;
        }


        Log.i(TAG, "Initialising Andorid Lame");
        androidLame = new LameBuilder()
                .setInSampleRate(inSamplerate)
                .setOutChannels(numChannels)
                .setOutBitrate(32)
                .setOutSampleRate(inSamplerate)
                .build();

        Log.i(TAG, "started audio recording");
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // When the recorder fails to start, the flags are cleared through stopRecord(true),
            // then the stream, encoder and recorder are released, and the method returns before
            // reaching the callback.
            stopRecord(true);
            try {
                outputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            androidLame.close();
            if (audioRecord != null) {
                audioRecord.release();
            }
            return;
        }

        boolean writeFailed = false;

        while (isRecording) {

            if (System.currentTimeMillis() - startTime >= MAX_RECORD_TIME) {
                isRecording = false;
                break;
            }

            // Reads up to minBuffer samples; readRes is the sample count or a negative error code,
            // and only positive counts are encoded.
            int readRes = audioRecord.read(shortBuffer, 0, minBuffer);

            if (readRes > 0) {
                // The mono buffer is passed as both the left and the right input, matching the
                // single output channel set on the encoder.
                int encodedSize = androidLame.encode(shortBuffer, shortBuffer, readRes, bytesBuf);
                if (encodedSize > 0) {
                    try {
                        outputStream.write(bytesBuf, 0, encodedSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        writeFailed = true;
                        isRecording = false;
                    }
                }
            }
        }
        Log.i(TAG, "stopped recording");

        Log.i(TAG, "flushing final mp3buffer");
        // Flush writes whatever the encoder still holds into bytesBuf; the duration is taken after
        // this, so it covers the session up to the flush.
        final int flushResult = androidLame.flush(bytesBuf);
        Log.i(TAG, "flushed " + flushResult + " bytes");
        final long l = System.currentTimeMillis() - startTime;

        // The stream is always closed; success is reported only when every write succeeded.
        try {
            if (flushResult > 0) {
                Log.i(TAG, "writing final mp3buffer to outputstream");
                outputStream.write(bytesBuf, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
        try {
            Log.i(TAG, "closing output stream");
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
        // A cancelled or failed recording is still written to the file, but the callback is skipped.
        if(!isCancel && !writeFailed){
            audioRecordCallback.onRecordSuccess(file,l, RecordType.AAC);
        }

        Log.i(TAG, "releasing audio recorder");
        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.i(TAG, "closing android lame");
            // In finally, so the encoder is closed and isRecording cleared even when stopping or
            // releasing the recorder throws.
            androidLame.close();
            isRecording = false;
        }
    }

    /**
     * Only sets flags; the recording thread sees them at its next loop check, so the file and
     * callback arrive later on that thread, and passing true suppresses the callback.
     */
    public void stopRecord(boolean isCancel) {
        isRecording = false;
        this.isCancel = isCancel;
    }


}

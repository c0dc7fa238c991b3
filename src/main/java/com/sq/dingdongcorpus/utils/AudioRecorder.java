/*
 * Records the microphone into a WAV file. startRecord ends any recording under way, deletes the
 * previous file, writes a 44-byte placeholder header and starts a thread that copies PCM from
 * AudioRecord into the file while the volatile flag is set. stopRecord clears the flag and joins
 * that thread, which then writes the real header and closes the file; only after that does it stop
 * and release the recorder. At most one recording file is kept at a time.
 */
package com.sq.dingdongcorpus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Records the microphone with AudioRecord as 16 kHz, 16-bit mono PCM into a .wav file. */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int HEADER_SIZE = 44;

    private File directory;
    private String filePath = "";
    private AudioRecord audioRecord;
    private Thread writer;
    /**
     * Volatile so the writer thread sees the false written by stopRecord and leaves its loop.
     */
    private volatile boolean recording;

    public void init(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; the app's
        // internal files directory is used instead.
        directory = context.getExternalFilesDir("record");
        if (directory == null) {
            directory = new File(context.getFilesDir(), "record");
        }
        directory.mkdirs();
    }

    /** Whether the app may record; asks the user when it may not and an activity is at hand. */
    public boolean checkRecordPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asking needs an activity; with any other context this only returns false. The answer
        // reaches the activity with request code 1.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        return false;
    }

    public void startRecord(Context context) throws IOException {
        // Stopping first keeps one AudioRecord and one writer at a time, and completes the
        // previous file before it is deleted below.
        stopRecord();
        if (directory == null) {
            init(context);
        }
        if (!filePath.isEmpty()) {
            new File(filePath).delete();   // only the last recording is kept
        }
        File file = new File(directory, "record_" + System.currentTimeMillis() + ".wav");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);   // filled in by stopRecord, when the length is known
        // getMinBufferSize returns a negative error code for unsupported settings; the 2048-byte
        // floor then still gives a usable buffer.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        audioRecord.startRecording();
        filePath = file.getAbsolutePath();
        recording = true;
        // The thread keeps its own reference because stopRecord nulls the field.
        AudioRecord source = audioRecord;
        writer = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try {
                while (recording) {
                    int read = source.read(buffer, 0, buffer.length);
                    // read returns a negative error code on failure; only positive counts are
                    // written.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                // Runs only after the loop ends, when the file length is final; an IOException
                // skips both the header and the close.
                writeHeader(out);
                out.close();
            } catch (IOException e) {
                LogUtil.error("AudioRecorder", "" + e.getMessage());
            }
        }, "audio-recorder");
        writer.start();
    }

    /** Ends the recording under way, if any, and completes its .wav file. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waiting for the writer means the file is complete when this returns, and no read
            // runs on the recorder released below.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    /** The last recording's .wav file; empty before the first. */
    public String getFilePath() {
        return filePath;
    }

    public void release() {
        stopRecord();
    }

    private static void writeHeader(RandomAccessFile out) throws IOException {
        // For one second of audio the file is 44 + 32000 bytes, so dataSize is 32000.
        int dataSize = (int) out.length() - HEADER_SIZE;
        // 16000 samples a second times 2 bytes for 16-bit mono gives 32000.
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian but WAV fields are little-endian, hence the byte
        // reversal; 36 is the 44-byte header minus the 8 bytes of "RIFF" and this field, e.g. 36 +
        // 32000 = 32036.
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));                 // format chunk size
        out.writeShort(Short.reverseBytes((short) 1));          // PCM
        out.writeShort(Short.reverseBytes((short) 1));          // mono
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) 2));          // bytes per frame
        out.writeShort(Short.reverseBytes((short) 16));         // bits per sample
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }
}

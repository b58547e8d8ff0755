// Stand-in for GSYRecordWave's MP3Recorder (com.czt.mp3recorder): hears nothing, writes a real MP3 of silence.
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * start() creates the file with one frame; stop() appends one frame per 26 ms recorded (not counting paused time).
 * Frames are MPEG-1 Layer III, 32 kbit/s, 44.1 kHz mono, 104 bytes, all-zero side info (silence).
 */
public class MP3Recorder {
    private static final byte[] FRAME = new byte[104];
    private static final int FRAME_MS = 26; // 1152 samples at 44.1 kHz

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x10;
        FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private boolean recording;
    private boolean paused;
    private long recordedMs;
    private long since;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) return;
        write(false, 1);
        recording = true;
        paused = false;
        recordedMs = 0;
        since = SystemClock.uptimeMillis();
    }

    public void setPause(boolean pause) {
        if (!recording || pause == paused) return;
        if (pause) recordedMs += SystemClock.uptimeMillis() - since;
        else since = SystemClock.uptimeMillis();
        paused = pause;
    }

    public void stop() {
        if (!recording) return;
        setPause(true);
        recording = false;
        try {
            write(true, (int) (recordedMs / FRAME_MS));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** Silence. */
    public int getVolume() {
        return 0;
    }

    private void write(boolean append, int frames) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            for (int i = 0; i < frames; i++) out.write(FRAME);
        }
    }
}

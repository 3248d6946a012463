/*
 * Streams microphone audio to the activity's event sink. The loop runs on its own thread and reads
 * into one reused buffer while the activity's recording flag is set. It copies each filled part
 * and posts a task to the main handler, which sends {id, audio} only if recording is still on and
 * a sink exists. Both threads read the shared recording flag, so the loop notices a stop only
 * after its current read returns.
 */
package unnamed;

import android.media.AudioRecord;

import com.cynonex.privateclaw.mobile.MainActivity;

import java.util.Arrays;

/**
 * The recording thread (mode 1): while the activity is recording, reads 16 kHz mono 16-bit PCM
 * in 100 ms chunks and sends each chunk on the main thread through the activity's event sink as
 * {id, audio}. A read error ends the loop.
 */
public final class AudioRecordingTask implements Runnable {
    public final MainActivity activity;
    public final AudioRecord record;
    public final String id;

    public AudioRecordingTask(MainActivity activity, AudioRecord record, String id, int mode) {
        this.activity = activity;
        this.record = record;
        this.id = id;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        // 3200 bytes is 1600 16-bit samples, or 100 ms at 16 kHz mono (16000 × 2 × 0.1).
        byte[] buffer = new byte[3200];
        while (activity.recording) {
            int read = this.record.read(buffer, 0, buffer.length);
            // A negative count is an AudioRecord error code, so the thread ends and no further
            // chunks are read.
            if (read < 0) {
                return;
            }
            if (read == 0) {
                continue;
            }
            // The copy is needed because the next read overwrites buffer before the posted task
            // runs; it is trimmed to read, which may be under 3200.
            byte[] chunk = Arrays.copyOf(buffer, read);
            activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Chunks still queued when the recording stops are dropped.
                    EventSink sink = activity.eventSink;
                    if (activity.recording && sink != null) {
                        sink.send(MapUtil.mapOf(new KeyValuePair("id", id), new KeyValuePair("audio", chunk)));
                    }
                }
            });
        }
    }
}

/*
 * Drives the activity's "microphone" channel as Dart would, with a fake audio source set through
 * Robolectric. Prepare asks for RECORD_AUDIO and reserves one id, start and stop act only on that
 * id, and each audio chunk or ending reaches the listened event list as a map keyed by "id".
 * Events arrive through the main looper, so a test must sleep and idle it before they show up.
 * Stop and an activity stop both end the recording, while the id is released only by cancel, a
 * denied permission or an error.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Microphone recording through the microphone channels (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every event the activity sends to Dart, in order, as collected by Dart.listen.
     */
    private List<Object> events;

    @Before
    public void launch() {
        // The device microphone: every read gives a chunk of 7s after a short wait.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces the fake microphone to one chunk per 5 ms at most.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // A read cut short by interruption returns 0 bytes instead of throwing.
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        events = Dart.listen(activity);
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    }

    /** Prepares and starts a recording and waits for its first audio event. */
    private void record(String id) throws InterruptedException {
        grant();
        // A null code is a success reply; permission is granted first so prepare can answer at
        // once instead of asking.
        assertNull(Dart.call(activity, "microphone", "prepare", id).code);
        // A start for an id other than the prepared one is ignored, as the next assertion checks.
        Dart.call(activity, "microphone", "start", "other");
        assertFalse(activity.recording);
        Dart.call(activity, "microphone", "start", id);
        // Waits up to 200 × 10 ms = 2 s; idling the main looper on each turn delivers the queued
        // events.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordingSendsAudioUntilStopped() throws Exception {
        assertEquals(Boolean.TRUE, Dart.call(activity, "microphone", "available", null).value);
        record("r1");
        Map<?, ?> chunk = (Map<?, ?>) events.get(0);
        assertEquals("r1", chunk.get("id"));
        byte[] audio = (byte[]) chunk.get("audio");
        // The last byte is 7 because the source fills every read with 7.
        assertEquals(7, audio[audio.length - 1]);

        // Stop and cancel for an id that isn't being recorded change nothing.
        Dart.call(activity, "microphone", "stop", "stale");
        Dart.call(activity, "microphone", "cancel", "stale");
        assertTrue(activity.recording);
        Dart.call(activity, "microphone", "stop", "r1");
        assertFalse(activity.recording);
        assertNull(activity.audioRecord);
        assertEquals(Map.of("id", "r1", "stopped", true), events.get(events.size() - 1));
        int sent = events.size();
        // After 50 ms, about ten reads' worth at 5 ms each, no further chunk arrives, so the
        // reading loop has really ended.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, events.size());
        // stop keeps the id until Dart cancels it; cancel sends nothing.
        assertEquals("r1", activity.recordingTaskId);
        Dart.call(activity, "microphone", "cancel", "r1");
        assertNull(activity.recordingTaskId);
        assertEquals(sent, events.size());
    }

    @Test
    public void prepareNeedsPermissionAndOneIdAtATime() {
        // Without permission, prepare doesn't answer yet: it keeps the id and waits for the
        // permission result, which later fills in this reply's code.
        Dart denied = Dart.call(activity, "microphone", "prepare", "r1");
        assertEquals("r1", activity.recordingTaskId);
        // -1 is PackageManager.PERMISSION_DENIED, and 302 is passed as the request code.
        activity.onRequestPermissionsResult(302, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {-1});
        assertEquals("PERMISSION", denied.code);
        assertNull(activity.recordingTaskId);

        grant();
        // A fresh activity, so nothing from the denied attempt carries over.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(Dart.call(activity, "microphone", "prepare", "r1").code);
        // A second id while r1 is prepared is refused with MICROPHONE, and afterwards no id is
        // held.
        assertEquals("MICROPHONE", Dart.call(activity, "microphone", "prepare", "r2").code);
        assertNull(activity.recordingTaskId);
    }

    @Test
    public void stoppingTheActivityEndsTheRecordingWithAnError() throws Exception {
        record("r1");
        // Pausing and stopping the activity ends the recording with an error event and releases
        // its id and thread.
        controller.pause().stop();
        assertEquals(Map.of("id", "r1", "error", true), events.get(events.size() - 1));
        assertFalse(activity.recording);
        assertNull(activity.recordingTaskId);
        assertNull(activity.recordingThread);
    }
}

/*
 * Runs Record on its own thread against a Robolectric microphone source that returns at most 600
 * bytes per read. Each 16-bit sample it writes holds 1000. The test checks what getBuffer hands
 * out, that the thread survives with no record screen, and that stopping, draining and
 * interrupting end it.
 */
package com.tortevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

/** The microphone recorder hands native code direct buffers of what the microphone gave. */
public class RecordTest extends AppTestBase {

    @After
    public void clearMicrophone() {
        // Clears the source provider so this fake microphone does not carry over into other tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void buffersHoldTheRecordedSamplesUntilStopped() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] a, int off, int size, boolean blocking) {
                return fill(size);
            }

            @Override
            public int readInDirectBuffer(ByteBuffer buf, int size, boolean blocking) {
                int n = fill(size);
                // Writes little-endian, the byte order Record sets on its buffers, so getShort
                // reads back 1000.
                for (int i = 0; i < n / 2; i++) buf.order(ByteOrder.LITTLE_ENDIAN).putShort(i * 2, (short) 1000);
                return n;
            }

            private int fill(int size) {
                // 600 bytes is less than the 2048 Record asks for, so a limit of 600 proves the
                // limit is set to the bytes actually read.
                return Math.min(size, 600);
            }
        });
        Record rec = new Record();
        Thread t = new Thread(rec);
        t.start();
        rec.startRecording();
        assertTrue(rec.isRecording());
        ByteBuffer buf = rec.getBuffer();
        assertTrue(buf.isDirect());
        assertEquals(600, buf.limit());
        // 598 is the offset of the last full sample in 600 bytes.
        assertEquals(1000, buf.getShort(598));
        assertEquals(16000, rec.samplerate);
        // Gives the loop time for several reads and spectrum posts while ActivityRecord has no
        // graph.
        Thread.sleep(50);
        assertTrue("the recorder keeps running without a record screen", t.isAlive());

        rec.stopRecording();
        assertFalse(rec.isRecording());
        // getBuffer returns what is still queued and then an empty buffer once recording is off,
        // which ends the loop.
        while (rec.getBuffer().limit() > 0) { /* drain what was queued */ }
        // Interrupting ends run through the interrupted check or an InterruptedException from
        // sleep or offer. The recorder is released in the finally block.
        t.interrupt();
        t.join(2000);
        assertFalse(t.isAlive());
    }
}

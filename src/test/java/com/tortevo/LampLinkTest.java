/*
 * Checks the byte frames the lamp driver builds and parses, using the app's own connection after
 * startApp. One test round-trips a single frame and probes how decode handles short or odd input.
 * Two tests read back what the driver sent through lastFrame: one for brightness and the reset
 * frame, one for a file upload, where each block request from the lamp is answered with that
 * block.
 */
package com.tortevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import smartlink.driver.BLETortevoService;
import smartlink.driver.SpiPacket;

/** The frames the driver sends to the lamp and reads from it, over the app's own connection. */
public class LampLinkTest extends AppTestBase {

    @Test
    public void framesAreTwentyBytesAndDecodeBack() {
        // 300 is 0x012C, so short2ByteArray puts the low byte 0x2C first and 0x01 second. The
        // frame is padded with zeros to 20 bytes.
        byte[] raw = new SpiPacket(SpiPacket.Register.NOISE_TIMEOUT, 2, SpiPacket.short2ByteArray((short) 300)).toByteArray();
        assertEquals(20, raw.length);
        assertArrayEquals(new byte[]{0x14, 2, 0x2C, 0x01, 0}, Arrays.copyOf(raw, 5));
        SpiPacket back = SpiPacket.decode(raw);
        assertEquals(SpiPacket.Register.NOISE_TIMEOUT, back.type);
        assertEquals(300, SpiPacket.byteArray2Short(Arrays.copyOf(back.value, 2)));

        // A declared length larger than the bytes present, and a length byte with its high bit
        // set, both decode to null rather than throwing.
        assertNull(SpiPacket.decode(new byte[]{0x12, 1}));
        assertNull(SpiPacket.decode(new byte[]{0x12, 5, 1}));
        assertNull(SpiPacket.decode(new byte[]{0x12, (byte) 0x80, 1}));
        assertEquals(SpiPacket.Register.ERROR_EVENT, SpiPacket.decode(new byte[]{0x7F, 1, 1}).type);
        assertEquals(SpiPacket.Register.ALARM_OFF_TIME, SpiPacket.decode(new byte[]{0x15, 1, 1}).type);
    }

    @Test
    public void driverClampsBrightness() {
        pairLamp();
        startApp();
        BLETortevoService lamp = lamp();

        // Values outside 0..1 clamp to 255 and 0. 0.5 gives 127, which matches 0.5 × 255 = 127.5
        // with the fraction dropped.
        lamp.setBrightness(2f);
        assertEquals(255, lamp.getUint8ValueForCharacteristic("brightness"));
        lamp.setBrightness(-1f);
        assertEquals(0, lamp.getUint8ValueForCharacteristic("brightness"));
        lamp.setBrightness(0.5f);
        assertEquals(127, lamp.getUint8ValueForCharacteristic("brightness"));

        lamp.sendResetPacket();
        assertArrayEquals(new byte[]{0x13, 2, (byte) 0xAA, 0x55}, Arrays.copyOf(lastFrame(), 4));
    }

    @Test
    public void uploadSendsHeaderThenTheBlocksTheLampAsksFor() {
        pairLamp();
        startApp();
        BLETortevoService lamp = lamp();
        byte[] file = new byte[40];
        for (int i = 0; i < file.length; i++) file[i] = (byte) (i + 1);
        lamp.uploadFile(new ByteArrayInputStream(file));
        // The header carries four value bytes, the first two being the file size 40 as a
        // little-endian short.
        assertArrayEquals(new byte[]{0x12, 4, 40, 0, 0x34, 0x12}, Arrays.copyOf(lastFrame(), 6));

        // The lamp asks for block 1 as a little-endian short. The reply repeats that index, and
        // its length of 18 is the 2 index bytes plus 16 data bytes, so block n holds file bytes
        // 16n to 16n+15.
        lamp.receiveFromLamp("datapoint", new byte[]{0x11, 2, 1, 0});
        byte[] block = lastFrame();
        assertArrayEquals(new byte[]{0x11, 18, 1, 0}, Arrays.copyOf(block, 4));
        assertArrayEquals(Arrays.copyOfRange(file, 16, 32), Arrays.copyOfRange(block, 4, 20));

        lamp.receiveFromLamp("datapoint", new byte[]{0x11, 2, 2, 0});
        block = lastFrame();
        // Block 2 holds only the last 8 bytes (32..39), and the rest of the 20-byte frame is
        // zero-filled.
        assertArrayEquals(Arrays.copyOfRange(file, 32, 40), Arrays.copyOfRange(block, 4, 12));
        assertArrayEquals(new byte[8], Arrays.copyOfRange(block, 12, 20));
    }
}

/*
 * Drives a peripheral through two characteristics: brightness as a single unsigned byte, and
 * everything else as SpiPacket frames on the datapoint characteristic. attached() enables
 * datapoint notifications, makes writes to it no-response and sends an identify frame. An upload
 * is driven by the peripheral: uploadFile stores the file and sends a header, uploadBlock answers
 * each FILEBLOCK request, and a FILEHEADER reply ends the transfer. Events reach the Delegate only
 * while its weak reference still resolves.
 */
package smartlink.driver;

import android.text.format.Time;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

import smartlink.BLEService;

/**
 * Driver for the Tortevo peripheral. Brightness uses its own characteristic; every other command is
 * wrapped in a SpiPacket frame written to the datapoint characteristic. Events go to a weakly held
 * Delegate.
 */
public class BLETortevoService extends BLEService {

    private static final String TAG = "TortevoService";
    /**
     * Stamped when the header is sent; the FILEHEADER reply uses it to log the transfer time.
     */
    private Time startTime = new Time();

    /**
     * Must be assigned before uploadFile or any notification; when the referent is cleared,
     * uploads stop before the header and incoming events are dropped.
     */
    public WeakReference<Delegate> delegate;

    //Characteristics
    private static final String BRIGHTNESS = "brightness";
    private static final String DATAPOINT = "datapoint";

    //Brightness range
    private static final int MAX_BRIGHTNESS = 255;

    private static final boolean PUSH_MODEL = false;

    /**
     * Clamps to 0..1, then scales and truncates: 0.5 gives 127.5, written as 127.
     */
    public void setBrightness(float brightness) {
        if (brightness < 0)
            brightness = 0;
        else if (brightness > 1)
            brightness = 1;
        short intBrightness = (short)(brightness * MAX_BRIGHTNESS);
        writeUint8Value(intBrightness, BRIGHTNESS);
    }

    /**
     * Payloads must fit SpiPacket.MAX_DATA_LENGTH (18 bytes); the frame length is the payload
     * length.
     */
    public void sendDataPacket(SpiPacket.Register type, byte[] value) {
        SpiPacket packet = new SpiPacket(type, value.length, value);
        writeBytes(packet.toByteArray(), DATAPOINT);
    }

    public void sendAlarmTime(long timestamp) {
        // Negatives are rejected before anything is written; the value goes out as 8 little-endian
        // bytes.
        if (timestamp < 0) throw new IllegalArgumentException();

        byte[] min_byte_value = SpiPacket.long2ByteArray(timestamp);
        sendDataPacket(SpiPacket.Register.ALARM_TIME, min_byte_value);
    }

    public void sendAlarmOffTime(long timestamp) {
        if (timestamp < 0) throw new IllegalArgumentException();

        byte[] min_byte_value = SpiPacket.long2ByteArray(timestamp);
        sendDataPacket(SpiPacket.Register.ALARM_OFF_TIME, min_byte_value);
    }

    public void sendCurrentTime() {
        // Whole seconds since the Unix epoch.
        long unixTime = System.currentTimeMillis() / 1000;
        sendDataPacket(SpiPacket.Register.NOW_TIME, SpiPacket.long2ByteArray(unixTime));
    }

    public void updateBrightness() {
        updateField(BRIGHTNESS);
    }

    public void sendResetPacket() {
        byte[] reset = new byte[]{(byte) 0xAA, (byte) 0x55};
        sendDataPacket(SpiPacket.Register.RESET_DEFAULTS, reset);
    }

    public void sendSilenceTime(short minutes) {
        // Two little-endian bytes: 90 minutes becomes {0x5A, 0x00}.
        byte[] time_value = SpiPacket.short2ByteArray(minutes);
        sendDataPacket(SpiPacket.Register.SILENCE_TIMEOUT, time_value);
    }

    public void sendNoiseTime(short seconds) {
        byte[] time_value = SpiPacket.short2ByteArray(seconds);
        sendDataPacket(SpiPacket.Register.NOISE_TIMEOUT, time_value);
    }
    //
    //FILE UPLOAD
    //

    private static final int PACKET_DELAY = 30;
    /**
     * With the 2-byte block number in front, one block fills the 18 data bytes of a frame.
     */
    private static final int BLOCK_SIZE = 16;
    private byte[] dataBytes;
    /**
     * Recreated per upload; only used to delay the block-0 reply.
     */
    private Timer timer;

    public void uploadFile(InputStream fileStream) {
        try {
            // The whole file is held in memory so any requested block can be cut from it; a read
            // error logs and returns before any header is sent.
            dataBytes = IOUtils.toByteArray(fileStream);
        } catch(IOException e) {
            Log.e(TAG, "IOError while reading the file");
            return;
        }

        Delegate deleg = delegate.get();
        if (deleg != null) {
            deleg.didStartTransfer();
        } else {
            return;
        }

        // Header is the length as 2 little-endian bytes, then two fixed bytes; a 300-byte file
        // (0x012C) gives {0x2C, 0x01, 0x34, 0x12}. Only the low 16 bits of the length survive the
        // cast.
        short dataLength = (short)dataBytes.length; //Get length of data
        byte[] fileHeader = {(byte) (dataLength & 0xff), (byte) ((dataLength >> 8) & 0xff),
                (byte)0x34, (byte)0x12};
        // Cancelling the old timer keeps a pending block-0 task from an earlier upload from
        // firing.
        if (timer != null) timer.cancel();
        timer = new Timer();
        sendDataPacket(SpiPacket.Register.FILEHEADER, fileHeader);
        Log.e(TAG, "Transfer started");
        startTime.setToNow();
    }

    private void uploadBlock(int blockNumber) {
        if (dataBytes == null || blockNumber < 0 || blockNumber > 65536) //Check if the block number is out of range
            return;

        int currentPos = blockNumber*BLOCK_SIZE; //Get current index
        // Payload is the block number's low byte, then its high byte, then up to 16 file bytes
        // starting at blockNumber * 16.
        byte[] fullBlock = new byte[BLOCK_SIZE + 2];
        fullBlock[0] = (byte)(blockNumber & 0xff); //Write block number
        fullBlock[1] = (byte)((blockNumber >> 8) & 0xff); //Write block number
        // Fewer than 16 bytes left: copy the rest and leave zeros. Block 18 of a 300-byte file
        // starts at 288 and carries 12 bytes plus 4 zeros; no progress is reported from this
        // branch.
        if (dataBytes.length - currentPos < BLOCK_SIZE) { //Check if the last block
            int i = 2; //Keep track of array index
            while(dataBytes.length - currentPos > 0) {
                fullBlock[i++] = dataBytes[currentPos++]; //Add dataBytes to the fullBlock
            }
            sendDataPacket(SpiPacket.Register.FILEBLOCK, fullBlock);
        } else { //Handle default block
            System.arraycopy(dataBytes, currentPos, fullBlock, 2, BLOCK_SIZE);
            sendDataPacket(SpiPacket.Register.FILEBLOCK, fullBlock);
            // Fraction of the file before this block, 0..1: block 5 of 300 bytes gives 80 / 300 ≈
            // 0.27.
            float progress = (float)currentPos / dataBytes.length; //Compute percent complete
            delegate.get().didUpdateTransferProgress(progress);
        }
    }

    protected void identifyAsAndroid() {
        byte[] ANDROID_SPI_ID = {1};
        sendDataPacket(SpiPacket.Register.ANDROID_IDENTIFY, ANDROID_SPI_ID);
    }

    @Override
    protected void attached() {
        // Notifications go on before the identify frame is written so datapoint replies are
        // delivered to didUpdateValueForCharacteristic.
        setNotification(DATAPOINT, true);
        setWriteNeedsResponse(false, DATAPOINT);
        identifyAsAndroid();
    }

    @Override
    protected void didUpdateValueForCharacteristic(String c) {
        Delegate deleg = delegate.get();
        if (deleg == null) {
            Log.w(getClass().getName(), "No delegate set.");
            return;
        }
        if (c.equalsIgnoreCase(BRIGHTNESS)) {
            int val = getUint8ValueForCharacteristic(BRIGHTNESS);
            deleg.didUpdateBrightness((float)val / MAX_BRIGHTNESS);
        } else if (c.equalsIgnoreCase(DATAPOINT)) {
            // decode yields null for short or inconsistent data; handleSpiPacket logs and drops
            // it.
            byte raw_bytes[] = getBytesForCharacteristic(DATAPOINT);
            SpiPacket receivedPacket = SpiPacket.decode(raw_bytes);
            handleSpiPacket(receivedPacket);
        }
    }

    private void handleSpiPacket(SpiPacket packet) {

        if (packet == null) {
            Log.e(TAG, "Malformed packet");
            return;
        }

        Delegate deleg = delegate.get();
        if (deleg == null) {
            Log.w(getClass().getName(), "No delegate set.");
            return;
        }

        switch (packet.type) {
            case LIGHT_BRIGHTNESS:
                if( packet.len == 1) {
                    int val = packet.value[0] & 0xff; //Get value as unsigned
                    deleg.didUpdateBrightness((float)val / MAX_BRIGHTNESS);
                }
                break;

            case FILEBLOCK:
                // The block number is 2 little-endian bytes read as a signed short, so 0x8000 and
                // above come out negative and uploadBlock ignores them.
                if (packet.len == 2) {
                    byte[] block_bytes = {packet.value[0], packet.value[1]};
                    int blockNumber = SpiPacket.byteArray2Short(block_bytes);
                    // Block 0 is answered 200 ms later on the upload timer; other blocks are sent
                    // at once.
                    if (blockNumber == 0) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                uploadBlock(0);
                            }
                        }, 200);
                    } else {
                        uploadBlock(blockNumber);
                    }
                }
                break;

            case FILEHEADER:
                if (packet.len == 1) { //Packet contains correct length
                    // A byte of 1 means accepted and any other value rejected; frames of another
                    // length are ignored.
                    if(packet.value[0] == 1) {
                        Time endTime = new Time();
                        endTime.setToNow();
                        long transferTime = endTime.toMillis(false) - startTime.toMillis(false);
                        Log.e(TAG, "Accepted file (" + transferTime / 1000.0 + "s)");
                        deleg.didFinishTransfer(true);
                    }
                    else
                    {
                        Log.e(TAG, "Rejected file");
                        deleg.didFinishTransfer(false);
                    }
                }
                break;

            default:
                Log.e(TAG, "Unrecognized event");
                break;
        }
    }

    //////////////////
    // Delegate
    ///////////////////
    public interface Delegate {
        public void didUpdateBrightness(float value);
        /**
         * Receives a 0..1 fraction, not a percentage.
         */
        public void didUpdateTransferProgress(float percent);
        public void didStartTransfer();
        public void didFinishTransfer(boolean accepted);
    }
}

/*
 * Encodes and decodes the fixed 20-byte frame used on the datapoint characteristic: a register
 * byte, a length byte, then an 18-byte zero-padded payload. Frames are built through the
 * constructor and toByteArray and parsed from notifications with decode. The static helpers turn
 * shorts and longs into little-endian payload bytes and back, and Register maps frame ids to enum
 * constants.
 */
package smartlink.driver;

import java.nio.ByteBuffer;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

public class SpiPacket {

    /**
     * Payload capacity; toByteArray always emits this plus 2 bytes.
     */
    public static final int MAX_DATA_LENGTH = 18;

    public Register type;
    public byte len;
    /**
     * Always 18 bytes; bytes past len stay zero and are still sent.
     */
    public byte[] value = new byte[MAX_DATA_LENGTH];

    public SpiPacket (Register type, int len, byte[] value) {
        this.type = type;
        // Keeps the low 8 bits; as a signed byte, lengths of 128 to 255 read negative.
        this.len = (byte)(len & 0xff);

        if (this.len > MAX_DATA_LENGTH) {
            //Length is not validated
        }

        // A value longer than 18 bytes makes the copy throw IndexOutOfBoundsException; shorter
        // ones leave zero padding.
        System.arraycopy(value, 0, this.value, 0, value.length);
    }

    public byte[] toByteArray() {
        // Every frame is 20 bytes whatever len says: an 8-byte time payload gives the type, 8, the
        // 8 bytes, then 10 zeros.
        byte raw_data[] = new byte[MAX_DATA_LENGTH + 2];
        ByteBuffer buffer = ByteBuffer.wrap(raw_data);
        buffer.order(LITTLE_ENDIAN);

        buffer.put(type.getValue());
        buffer.put(len);
        buffer.put(value);

        return raw_data;
    }

    /**
     * Returns null for null input, fewer than 3 bytes, or a length byte that is negative, above 18
     * or past the end. {0x12, 0x01, 0x01} decodes to FILEHEADER with value[0] of 1; trailing bytes
     * are ignored.
     */
    public static SpiPacket decode(byte[] raw_data) {

        SpiPacket packet = null;

        if (raw_data != null && raw_data.length >= 3) {
            ByteBuffer buf = ByteBuffer.wrap(raw_data);
            // Unknown ids become ERROR_EVENT instead of failing.
            Register type = Register.getRegister(buf.get());
            int len = buf.get();

            if (len < 0 || len > MAX_DATA_LENGTH || len > buf.remaining()) {
                return null;
            }

            byte[] val = new byte[len];
            buf.get(val);

            packet = new SpiPacket(type, len, val);
        }

        return packet;
    }

    /**
     * Little-endian: 300 (0x012C) becomes {0x2C, 0x01}.
     */
    public static byte[] short2ByteArray(short x) {
        byte[] ret = new byte[2];
        ByteBuffer.wrap(ret).order(LITTLE_ENDIAN).putShort(x);
        return ret;
    }

    /**
     * Reads the first 2 bytes little-endian as a signed short; fewer bytes throw
     * BufferUnderflowException.
     */
    public static short byteArray2Short(byte[] arr) {
        return ByteBuffer.wrap(arr).order(LITTLE_ENDIAN).getShort();
    }

    public static long byteArray2Long(byte[] arr) {
        return ByteBuffer.wrap(arr).order(LITTLE_ENDIAN).getLong();
    }

    public static byte[] long2ByteArray(long x) {
        byte[] ret = new byte[8];
        ByteBuffer.wrap(ret).order(LITTLE_ENDIAN).putLong(x);
        return ret;
    }

    /**
     * Register ids double as the first frame byte; getValue and getRegister convert between them.
     */
    public enum Register {

        //
        // Global commands
        //

        ERROR_EVENT         (0x00),

        //
        // Tortevo specific SPI commands
        //

        LIGHT_BRIGHTNESS    (0x0D),
        ALARM_TIME          (0x0E),
        NOW_TIME            (0x0F),
        SILENCE_TIMEOUT     (0x10),
        FILEBLOCK           (0x11),
        FILEHEADER          (0x12),
        RESET_DEFAULTS      (0x13),
        NOISE_TIMEOUT       (0x14),
        ALARM_OFF_TIME      (0x15),

        //
        // Android vendor specific commands
        //
        ANDROID_IDENTIFY    (0x1E);

        private final int MAX_ID = 0x1E;
        private final int id;

        Register(int value) {
            if (value > MAX_ID) {
                //Out of range ids fall back to ERROR_EVENT
                value = 0x00;
            }

            this.id = value;
        }

        public byte getValue() {
            return (byte)(id & 0xff);
        }

        /**
         * Inverse of getValue for the listed ids; 0x00 and every unlisted byte map to ERROR_EVENT.
         */
        public static Register getRegister(byte val) {
            Register ret;

            switch(val) {
                /* Parse Tortevo specific SPI commands */
                case 0x0D:
                    ret = LIGHT_BRIGHTNESS;
                    break;
                case 0x0E:
                    ret = ALARM_TIME;
                    break;
                case 0x0F:
                    ret = NOW_TIME;
                    break;
                case 0x10:
                    ret = SILENCE_TIMEOUT;
                    break;
                case 0x11:
                    ret = FILEBLOCK;
                    break;
                case 0x12:
                    ret = FILEHEADER;
                    break;
                case 0x13:
                    ret = RESET_DEFAULTS;
                    break;
                case 0x14:
                    ret = NOISE_TIMEOUT;
                    break;
                case 0x15:
                    ret = ALARM_OFF_TIME;
                    break;

                /* Parse android specific commands */
                case 0x1E:
                    ret = ANDROID_IDENTIFY;
                    break;

                /* DEFAULT */
                default:
                    ret = ERROR_EVENT;
                    break;
            }

            return ret;
        }
    }
}

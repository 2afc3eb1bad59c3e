package smartlink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the BLE link library's service base class, and with it the lamp's side of the link:
 * no radio. Each characteristic's value is kept as the lamp holds it: what the app writes is the
 * value, and the lamp answers through {@link #receiveFromLamp(String, byte[])}.
 */
public abstract class BLEService {

    private final Map<String, byte[]> values = new HashMap<>();
    private final Map<String, List<byte[]>> received = new HashMap<>();
    private final Set<String> notifying = new HashSet<>();
    private final Set<String> writeNeedsResponse = new HashSet<>();

    void addCharacteristic(String name) {
        values.put(name, new byte[0]);
        received.put(name, new ArrayList<>());
        writeNeedsResponse.add(name);
    }

    private void checkCharacteristic(String c) {
        if (!values.containsKey(c)) throw new IllegalArgumentException("No characteristic " + c);
    }

    /** Called once the service is connected, before it is handed to the delegate. */
    protected void attached() {
    }

    /** Called whenever a characteristic's value changes on the lamp's side or is read again. */
    protected void didUpdateValueForCharacteristic(String c) {
    }

    protected synchronized void writeUint8Value(short value, String c) {
        writeBytes(new byte[]{(byte) (value & 0xff)}, c);
    }

    protected synchronized void writeBytes(byte[] value, String c) {
        checkCharacteristic(c);
        values.put(c, value.clone());
        received.get(c).add(value.clone());
    }

    /** The lamp's side: every value the app wrote to the characteristic, oldest first. */
    public synchronized List<byte[]> receivedByLamp(String c) {
        checkCharacteristic(c);
        return new ArrayList<>(received.get(c));
    }

    public synchronized int getUint8ValueForCharacteristic(String c) {
        byte[] v = getBytesForCharacteristic(c);
        return v.length == 0 ? 0 : v[0] & 0xff;
    }

    public synchronized byte[] getBytesForCharacteristic(String c) {
        checkCharacteristic(c);
        return values.get(c).clone();
    }

    protected void updateField(String c) {
        checkCharacteristic(c);
        didUpdateValueForCharacteristic(c);
    }

    protected synchronized void setNotification(String c, boolean enable) {
        checkCharacteristic(c);
        if (enable) notifying.add(c); else notifying.remove(c);
    }

    protected synchronized void setWriteNeedsResponse(boolean needsResponse, String c) {
        checkCharacteristic(c);
        if (needsResponse) writeNeedsResponse.add(c); else writeNeedsResponse.remove(c);
    }

    /**
     * The lamp's side: it sets a characteristic's value and, while the app has notifications on
     * for it, notifies, as the lamp would.
     */
    public void receiveFromLamp(String c, byte[] value) {
        boolean notify;
        synchronized (this) {
            checkCharacteristic(c);
            values.put(c, value.clone());
            notify = notifying.contains(c);
        }
        if (notify) didUpdateValueForCharacteristic(c);
    }
}

package smartlink;

/**
 * Stand-in for the BLE link library's exception: the phone's Bluetooth is missing or switched off.
 */
public class BluetoothDisabledException extends Exception {
    public BluetoothDisabledException(String message) {
        super(message);
    }
}

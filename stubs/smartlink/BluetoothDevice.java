/*
 * Parses the services file once and rejects it if a driver class cannot load as a BLEService
 * subclass or if no service is listed. connect then picks the first bonded device matching the
 * address given to PutTortevoToPList. It builds each listed service in file order through its
 * no-argument constructor, adds its characteristics, calls attached, and only then hands the
 * service to the delegate.
 */
package smartlink;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the BLE link library's device, with no radio: the lamp is one of the phone's
 * bonded Bluetooth devices. The services file (res/raw/services) names each service, its driver
 * class and its characteristics:
 * {@code <device><service name=".." class=".."><characteristic name=".."/></service></device>}.
 */
public class BluetoothDevice {

    public interface Delegate {
        void didStartService(BluetoothDevice btd, String name, BLEService s);
        void didUpdateSignalStrength(BluetoothDevice btd, float strength);
        void didStartScanning(BluetoothDevice btd);
        void didStartConnectingTo(BluetoothDevice btd, float strength);
        void didDisconnect(BluetoothDevice btd);
    }

    private static class ServiceDescription {
        String driverClass;
        List<String> characteristics = new ArrayList<>();
    }

    public WeakReference<Delegate> delegate = new WeakReference<>(null);
    public boolean automaticallyReconnect = false;

    private final Map<String, ServiceDescription> descriptions = new LinkedHashMap<>();
    private final Map<String, BLEService> services = new LinkedHashMap<>();
    private String wantedAddress = "";
    private String connectedAddress = "";

    public BluetoothDevice(InputStream servicesFile, Context context) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(servicesFile);
            NodeList list = doc.getElementsByTagName("service");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                ServiceDescription d = new ServiceDescription();
                d.driverClass = e.getAttribute("class");
                NodeList chars = e.getElementsByTagName("characteristic");
                for (int k = 0; k < chars.getLength(); k++) {
                    d.characteristics.add(((Element) chars.item(k)).getAttribute("name"));
                }
                Class.forName(d.driverClass).asSubclass(BLEService.class);
                descriptions.put(e.getAttribute("name"), d);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid services file", ex);
        }
        if (descriptions.isEmpty()) throw new IllegalArgumentException("No service in the services file");
    }

    /** Names the lamp to connect to by its address; blank connects to the first lamp found. */
    public void PutTortevoToPList(String id) {
        wantedAddress = id == null ? "" : id.trim();
    }

    public void connect() throws BluetoothDisabledException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new BluetoothDisabledException("Bluetooth is off");
        }
        Delegate d = delegate.get();
        if (d != null) d.didStartScanning(this);
        android.bluetooth.BluetoothDevice lamp = null;
        for (android.bluetooth.BluetoothDevice b : adapter.getBondedDevices()) {
            if (wantedAddress.isEmpty() || wantedAddress.equalsIgnoreCase(b.getAddress())) {
                lamp = b;
                break;
            }
        }
        if (lamp == null) return; // stays scanning
        connectedAddress = lamp.getAddress();
        // The strength passed on is fixed at 1.0, and didUpdateSignalStrength is never called
        // here.
        if (d != null) d.didStartConnectingTo(this, 1.0f);
        for (Map.Entry<String, ServiceDescription> e : descriptions.entrySet()) {
            BLEService s;
            try {
                s = (BLEService) Class.forName(e.getValue().driverClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
            for (String c : e.getValue().characteristics) s.addCharacteristic(c);
            s.attached();
            services.put(e.getKey(), s);
            if (d != null) d.didStartService(this, e.getKey(), s);
        }
    }

    public void disconnect() {
        services.clear();
        connectedAddress = "";
        Delegate d = delegate.get();
        if (d != null) d.didDisconnect(this);
    }

    /** The connected lamp's address, "" when none. */
    public String getUUID() {
        return connectedAddress;
    }
}

package com.tortevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import smartlink.driver.BLETortevoService;

/** Starts the app as the system would, with the app's static state as a new process has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String LAMP = "00:11:22:33:AA:BB";

    @Before
    public void freshProcess() {
        MainTortevoActivity.tortevoDevice = null;
        MainTortevoActivity.tortevoService = null;
        MainTortevoActivity.MainContext = null;
        MainTortevoActivity.foundTortevoId = 0;
        Voccas.LastUpdatedTortevoId = 0;
        Voccas.Reset();
        Sample.MainContext = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pairs the stand-in lamp with the phone. */
    static void pairLamp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice lamp = adapter.getRemoteDevice(LAMP);
        shadowOf(lamp).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(lamp));
    }

    /** Stores a lamp the way the grid does, as a previous run of the app would have. */
    static TortevoSite storeLamp(String name, String hardwareId) {
        Voccas.SetFilesDirPath(app().getFilesDir().getPath());
        Voccas v = Voccas.getInstance();
        TortevoSite site = new TortevoSite();
        site.SetHardwareID(hardwareId);
        v.AddNewTortevo(site, new SiteWidget(app()), name);
        Voccas.Reset();
        return site;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen, then closes the intro with OK as the user does. */
    static MainTortevoActivity startApp() {
        MainTortevoActivity main = Robolectric.buildActivity(MainTortevoActivity.class).setup().get();
        idle();
        IntroductionActivity intro = follow(main, IntroductionActivity.class);
        intro.findViewById(R.id.ok_layout).performClick();
        idle();
        return main;
    }

    /** Opens the screen that from started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        idle();
        return c.get();
    }

    /** Idles the main looper until the condition holds; Timer and worker threads run meanwhile. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Opens the screen that from started last and hands its result back when it finishes. */
    static <T extends Activity> T openForResult(Activity from, Class<T> screen, java.util.function.Consumer<T> use) {
        Intent started = shadowOf(from).peekNextStartedActivity();
        T child = follow(from, screen);
        use.accept(child);
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static byte[] lastFrame() {
        return MainTortevoActivity.tortevoService.getBytesForCharacteristic("datapoint");
    }

    static BLETortevoService lamp() {
        return MainTortevoActivity.tortevoService;
    }
}

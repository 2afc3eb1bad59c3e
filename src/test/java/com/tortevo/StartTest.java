/*
 * Checks the app's start. It covers the main menu and intro with no lamp, the connection to a
 * paired and stored lamp with the frames it receives, a recreated main screen hearing a reconnect,
 * and a stored lamp whose address is not the paired one.
 */
package com.tortevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import smartlink.driver.SpiPacket;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsMenuAndIntroThatOkCloses() {
        // Built directly instead of through startApp, so no lamp is paired or stored and the intro
        // opens.
        MainTortevoActivity main = Robolectric.buildActivity(MainTortevoActivity.class).setup().get();
        idle();
        assertEquals("Select / Add Tortevo", ((TextView) main.findViewById(R.id.select_add_tortevo)).getText().toString());
        assertEquals("Triggers", ((TextView) main.findViewById(R.id.triggers_recording_studio)).getText().toString());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        IntroductionActivity intro = follow(main, IntroductionActivity.class);
        intro.findViewById(R.id.ok_layout).performClick();
        assertTrue(intro.isFinishing());
        // With no lamp connected, tortevoService is still null after the intro closes.
        assertNull(MainTortevoActivity.tortevoService);
    }

    @Test
    public void pairedStoredLampConnectsAtStart() {
        pairLamp();
        TortevoSite stored = storeLamp("Kitchen", LAMP);
        MainTortevoActivity main = startApp();

        List<byte[]> frames = lamp().receivedByLamp("datapoint");
        // Connecting sends exactly two frames. The first has fixed leading bytes; the second
        // carries the phone's clock as a NOW_TIME value.
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{0x1E, 1, 1, 0}, Arrays.copyOf(frames.get(0), 4));
        SpiPacket clock = SpiPacket.decode(frames.get(1));
        assertEquals(SpiPacket.Register.NOW_TIME, clock.type);
        long sent = SpiPacket.byteArray2Long(Arrays.copyOf(clock.value, 8));
        // Allows up to 5 seconds between sending the clock and reading it here.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 5);

        assertEquals(stored.GetID(), MainTortevoActivity.foundTortevoId);
        assertTrue(Voccas.getInstance().GetTortevoByID(stored.GetID()).GetBluetoothStatus());
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.more_icon2)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.more_icon3)).getCurrentTextColor());
    }

    @Test
    public void aRecreatedMainScreenHearsTheReconnectedLamp() {
        pairLamp();
        ActivityController<MainTortevoActivity> screen = Robolectric.buildActivity(MainTortevoActivity.class).setup();
        idle();
        // The controller is kept so the activity can be recreated; screen.get() then returns the
        // new instance.
        screen.recreate();
        idle();
        // Disconnecting the shared static device after recreation must reach the new screen, which
        // then lists LAMP as found again.
        MainTortevoActivity.tortevoDevice.disconnect();
        idle();
        assertEquals(Arrays.asList(LAMP), screen.get().foundVoccas);
    }

    @Test
    public void unknownLampLeavesSignsGrey() {
        pairLamp();
        // The stored address differs from the paired lamp's, so no stored lamp matches it.
        storeLamp("Kitchen", "11:22:33:44:55:66");
        MainTortevoActivity main = startApp();

        assertNotNull(lamp());
        // No match leaves foundTortevoId at 0, the signs grey, and the Triggers row starting
        // nothing.
        assertEquals(0, MainTortevoActivity.foundTortevoId);
        assertEquals(Color.LTGRAY, ((TextView) main.findViewById(R.id.more_icon2)).getCurrentTextColor());
        main.findViewById(R.id.triggers_recording_layout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Drives the lamp setup screens reached from the main menu. Each test pairs and stores a lamp,
 * opens the setup screen and changes one setting. It then checks what the Voccas store kept and
 * which frames the lamp received on its "datapoint" channel. Kept values are read back after
 * Voccas.Reset, so the check sees what was written out and not only the object in memory. Frame
 * checks take the count of received frames just before OK and decode only the later ones, so
 * frames sent while connecting at start are left out.
 */
package com.tortevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import smartlink.driver.SpiPacket;

/** Setup of the connected lamp, from the main menu. */
public class SetupScreensTest extends AppTestBase {

    /**
     * Set by openSetup; its id is how each test finds the same lamp in the store again.
     */
    TortevoSite kitchen;

    /**
     * The lamp must be paired and stored before startApp so the app finds it at start. The
     * returned setup screen stays underneath its sub-screens, so later clicks on it reopen them.
     */
    TortevoSetupActivity openSetup() {
        pairLamp();
        kitchen = storeLamp("Kitchen", LAMP);
        MainTortevoActivity main = startApp();
        click(main, R.id.tortevo_setup_layout);
        return follow(main, TortevoSetupActivity.class);
    }

    /**
     * Resets the Voccas singleton so getInstance loads again, then looks up kitchen by id.
     * Requires openSetup to have run, since kitchen is null before that.
     */
    TortevoSite stored() {
        Voccas.Reset();
        return Voccas.getInstance().GetTortevoByID(kitchen.GetID());
    }

    @Test
    public void renameStoresOnOkAndBackKeepsTheOldName() {
        TortevoSetupActivity setup = openSetup();
        click(setup, R.id.edit_name_layout);
        EditNameActivity edit = follow(setup, EditNameActivity.class);
        EditText field = edit.findViewById(R.id.edit_text);
        assertEquals("Kitchen", field.getText().toString());
        field.setText("Cellar");
        // Back after typing must leave the old name; this reads the live instance, without a
        // reset.
        click(edit, R.id.button_back);
        assertEquals("Kitchen", Voccas.getInstance().GetTortevoByID(kitchen.GetID()).GetTortevoName());

        click(setup, R.id.edit_name_layout);
        edit = follow(setup, EditNameActivity.class);
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Cellar");
        click(edit, R.id.button_ok);
        assertEquals("Cellar", stored().GetTortevoName());
    }

    @Test
    public void noiseLevelShowsTheStoredOneAndOkStoresThePick() {
        TortevoSetupActivity setup = openSetup();
        // Written straight into the store before the screen opens. With QUIET stored, the screen
        // draws button_normal as the selected one and button_noisy as unselected.
        Voccas.getInstance().GetTortevoByID(kitchen.GetID()).ChangeNoiseLevel(TortevoSite.NoiseSensitivityLevel.QUIET);
        click(setup, R.id.noise_sensitivity_level_layout);
        TortevoSetupNoiseLevel level = follow(setup, TortevoSetupNoiseLevel.class);
        assertEquals(R.drawable.noise_button_selected, LampScreensTest.drawn(level.findViewById(R.id.button_normal)));
        assertEquals(R.drawable.noise_button, LampScreensTest.drawn(level.findViewById(R.id.button_noisy)));
        click(level, R.id.button_ok);
        assertEquals("OK without a pick keeps the level", TortevoSite.NoiseSensitivityLevel.QUIET, stored().GetNoiseLevel());

        click(setup, R.id.noise_sensitivity_level_layout);
        level = follow(setup, TortevoSetupNoiseLevel.class);
        // A pick redraws that button as selected; OK then stores NOISEY.
        click(level, R.id.button_noisy);
        assertEquals(R.drawable.noise_button_selected, LampScreensTest.drawn(level.findViewById(R.id.button_noisy)));
        click(level, R.id.button_ok);
        assertEquals(TortevoSite.NoiseSensitivityLevel.NOISEY, stored().GetNoiseLevel());
    }

    /**
     * Returns seconds since the epoch for that clock time today, in the default time zone.
     * Milliseconds stay at the current value, but the integer division by 1000 drops them. For
     * example, (7, 30) gives the epoch second of 07:30:00 today, which the ALARM_TIME frame is
     * compared with.
     */
    static long secondsToday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * The row click opens the alarm screen. The lambda sets the picker to the given hour and
     * minute and presses OK there.
     */
    static void pickTime(TortevoSetupAutoActivationSettings auto, int row, int hour, int minute) {
        click(auto, row);
        openForResult(auto, EditAlarmActivity.class, alarm -> {
            TimePicker picker = alarm.findViewById(R.id.time_picker);
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(minute);
            click(alarm, R.id.button_ok);
        });
    }

    /**
     * Same pattern as pickTime, for the timeout screen. The value may be empty; the test below
     * shows an empty value displayed as "0" and sent as 0.
     */
    static void typeTimeout(TortevoSetupAutoActivationSettings auto, int row, String value) {
        click(auto, row);
        openForResult(auto, EditTimeoutActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.new_value)).setText(value);
            click(edit, R.id.button_ok);
        });
    }

    /** The lamp's frames after the given count, decoded. */
    static List<SpiPacket> framesSince(int count) {
        // Reads the full list fresh each time. count must not exceed its size, or subList throws.
        List<byte[]> all = lamp().receivedByLamp("datapoint");
        List<SpiPacket> out = new ArrayList<>();
        for (byte[] f : all.subList(count, all.size())) out.add(SpiPacket.decode(f));
        return out;
    }

    static long longOf(SpiPacket p) {
        // Arrays.copyOf pads a shorter value with zeros to 8 bytes, so short values still convert.
        return SpiPacket.byteArray2Long(Arrays.copyOf(p.value, 8));
    }

    static short shortOf(SpiPacket p) {
        // Only the first two bytes are read; any further bytes are ignored.
        return SpiPacket.byteArray2Short(Arrays.copyOf(p.value, 2));
    }

    @Test
    public void autoActivationApplySendsTimesAndTimeoutsOnePerTick() throws Exception {
        TortevoSetupActivity setup = openSetup();
        click(setup, R.id.auto_activation_settings_layout);
        TortevoSetupAutoActivationSettings auto = follow(setup, TortevoSetupAutoActivationSettings.class);
        pickTime(auto, R.id.lights_on_layout, 7, 30);
        pickTime(auto, R.id.lights_off_layout, 22, 15);
        assertEquals("07:30", ((TextView) auto.findViewById(R.id.lights_on_time)).getText().toString());
        typeTimeout(auto, R.id.noise_timeout_layout, "90");
        typeTimeout(auto, R.id.silence_timeout_layout, "");
        // The empty silence timeout is shown as "0" on the screen.
        assertEquals("0", ((TextView) auto.findViewById(R.id.silence_timeout_time)).getText().toString());

        // Counted before OK, so only the frames caused by OK are decoded afterwards.
        int before = lamp().receivedByLamp("datapoint").size();
        click(auto, R.id.button_ok);
        assertTrue(auto.isFinishing());
        // The frames are read only after MainTortevoActivity.mRunTimer turns false.
        waitFor(() -> !MainTortevoActivity.mRunTimer);

        List<SpiPacket> sent = framesSince(before);
        // Four frames, in this order: lights on, lights off, noise timeout, silence timeout.
        assertEquals(4, sent.size());
        assertEquals(SpiPacket.Register.ALARM_TIME, sent.get(0).type);
        assertEquals(secondsToday(7, 30), longOf(sent.get(0)));
        // the lamp's own frames never carry ALARM_OFF_TIME, so decode leaves it unlisted: read the type byte
        assertEquals(SpiPacket.Register.ALARM_OFF_TIME.getValue(), lamp().receivedByLamp("datapoint").get(before + 1)[0]);
        // Frame 1 is still decoded into sent, so its value can be read, even though its type is
        // checked above from the raw byte.
        assertEquals(secondsToday(22, 15), longOf(sent.get(1)));
        assertEquals(SpiPacket.Register.NOISE_TIMEOUT, sent.get(2).type);
        assertEquals(90, shortOf(sent.get(2)));
        assertEquals(SpiPacket.Register.SILENCE_TIMEOUT, sent.get(3).type);
        // The silence timeout typed as an empty string arrives as 0.
        assertEquals(0, shortOf(sent.get(3)));

        TortevoSite site = stored();
        // After OK, the on, off and noise-timeout flags are stored as enabled; the silence flag is
        // not checked here.
        assertTrue(site.GetStatusTimeOn() && site.GetStatusTimeOff() && site.GetStatusNoiseTimeout());
        assertEquals(90, site.GetNoiseTimeout());
    }

    @Test
    public void switchTurnedOffSendsItsDisablingTaskAndBackKeepsNothing() throws Exception {
        TortevoSetupActivity setup = openSetup();
        // Both switches are turned on in the store first, so the screen opens with them on and the
        // clicks below turn them off.
        Voccas.getInstance().GetTortevoByID(kitchen.GetID()).ChangeStatusNoiseTimeout(true);
        Voccas.getInstance().GetTortevoByID(kitchen.GetID()).ChangeStatusTimeOn(true);

        click(setup, R.id.auto_activation_settings_layout);
        TortevoSetupAutoActivationSettings auto = follow(setup, TortevoSetupAutoActivationSettings.class);
        typeTimeout(auto, R.id.silence_timeout_layout, "30");
        click(auto, R.id.button_back);
        // Back after typing a silence timeout must not enable it in the store.
        assertFalse(Voccas.getInstance().GetTortevoByID(kitchen.GetID()).GetStatusSilenceTimeout());

        click(setup, R.id.auto_activation_settings_layout);
        auto = follow(setup, TortevoSetupAutoActivationSettings.class);
        click(auto, R.id.noise_timeout_switch);
        click(auto, R.id.lights_on_switch);
        int before = lamp().receivedByLamp("datapoint").size();
        click(auto, R.id.button_ok);
        waitFor(() -> !MainTortevoActivity.mRunTimer);
        List<SpiPacket> sent = framesSince(before);
        // Only the two switches that were turned off produce frames. Lights-on sends an ALARM_TIME
        // earlier than now, and the noise timeout sends 0.
        assertEquals(2, sent.size());
        assertEquals(SpiPacket.Register.ALARM_TIME, sent.get(0).type);
        assertTrue(longOf(sent.get(0)) < System.currentTimeMillis() / 1000);
        assertEquals(SpiPacket.Register.NOISE_TIMEOUT, sent.get(1).type);
        assertEquals(0, shortOf(sent.get(1)));
        assertFalse(stored().GetStatusNoiseTimeout());
    }

    @Test
    public void restoreToFactorySendsResetOnOkOnly() {
        TortevoSetupActivity setup = openSetup();
        click(setup, R.id.restore_to_factory_trigger_layout);
        TortevoSetupRestoreToFactory restore = follow(setup, TortevoSetupRestoreToFactory.class);
        int before = lamp().receivedByLamp("datapoint").size();
        click(restore, R.id.button_back);
        // Back on the restore screen sends nothing, so the count is unchanged.
        assertEquals(before, lamp().receivedByLamp("datapoint").size());

        click(setup, R.id.restore_to_factory_trigger_layout);
        restore = follow(setup, TortevoSetupRestoreToFactory.class);
        click(restore, R.id.button_ok);
        // The same before count is valid, because Back added no frames.
        List<SpiPacket> sent = framesSince(before);
        assertEquals(1, sent.size());
        assertEquals(SpiPacket.Register.RESET_DEFAULTS, sent.get(0).type);
        // The mask turns the signed short into its unsigned 16-bit value before the comparison.
        assertEquals(0x55AA, shortOf(sent.get(0)) & 0xFFFF);
    }
}

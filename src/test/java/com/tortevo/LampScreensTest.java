/*
 * Drives the lamp screens from the main menu through Robolectric, as a user would. Each test first
 * sets up Bluetooth bonds and lamps stored on disk with the base class helpers. It then clicks
 * views, follows each started activity by hand and checks views, the frames the lamp service
 * received, and the Voccas state. Calling Voccas.Reset before reading forces a reload from the
 * stored file, so those checks prove an edit was persisted and not only held in memory. Because
 * activities are only advanced when a test follows them, a screen that should refresh after
 * another closes has its onResume called directly.
 */
package com.tortevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smartlink.driver.BLETortevoService;
import smartlink.driver.SpiPacket;

/** The lamp screens, run from the main menu as a user would. */
public class LampScreensTest extends AppTestBase {

    /**
     * Clicks the main menu's add-lamp row, then builds the grid screen it started; this fails if
     * another screen was started instead.
     */
    static Sample openGrid(MainTortevoActivity main) {
        click(main, R.id.select_add_tortevo_layout);
        return follow(main, Sample.class);
    }

    /** The lamps the grid shows, by name, row by row. */
    static List<SiteWidget> widgets(Sample grid) {
        // Only SiteWidget children are collected, so any other view in a row is skipped. The order
        // is row by row, then left to right.
        List<SiteWidget> shown = new ArrayList<>();
        TableLayout table = grid.findViewById(R.id.main_table_grid);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof SiteWidget) shown.add((SiteWidget) row.getChildAt(c));
            }
        }
        return shown;
    }

    static String name(SiteWidget w) {
        return ((TextView) w.findViewById(R.id.tortevo_site_name)).getText().toString();
    }

    static int drawn(View v) {
        // An ImageView is judged by its drawable and any other view by its background. The
        // resource id the drawable came from is compared against R.drawable ids.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    /** Types the name with a stray first letter, deletes that letter, and checks the count. */
    static void typeName(String name) {
        // Needs a dialog to be showing. Deleting the stray letter after setting the text checks
        // that the counter also follows deletions: for "Desk" the counter must read 25/4, not
        // 25/5.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.new_tortevo_name);
        field.setText("x" + name);
        field.getText().delete(0, 1);
        assertEquals("25/" + name.length(), ((TextView) d.findViewById(R.id.number_of_characters)).getText().toString());
        d.findViewById(R.id.btn_create).performClick();
        idle();
    }

    @Test
    public void gridShowsHintThenAddsLampsTwoPerRow() {
        Sample grid = openGrid(startApp());
        // With no lamps the hint is shown. Three adds hide it; two widgets fill the first row, so
        // the third starts a second row.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.add_first_tortevo_text).getVisibility());

        click(grid, R.id.dialogButton1);
        click(grid, R.id.dialogButton1);
        click(grid, R.id.dialogButton1);
        assertEquals(View.GONE, grid.findViewById(R.id.add_first_tortevo_text).getVisibility());
        List<SiteWidget> shown = widgets(grid);
        assertEquals(3, shown.size());
        assertEquals("Unnamed", name(shown.get(0)));
        ViewGroup firstRow = (ViewGroup) shown.get(0).getParent();
        assertEquals(2, firstRow.getChildCount());
        assertTrue(firstRow.getChildAt(1) instanceof SiteWidget);
        assertEquals(R.drawable.bgoff, drawn(shown.get(0).findViewById(R.id.main_layout)));
        assertEquals(R.drawable.bulboff, drawn(shown.get(0).findViewById(R.id.test_button_image)));
        // The second widget in a row must not clip its Bluetooth icon: the visible rectangle has
        // to be as wide as the icon itself.
        View bluetooth = shown.get(1).findViewById(R.id.image_button_bluetooth);
        Rect seen = new Rect();
        assertEquals(View.VISIBLE, bluetooth.getVisibility());
        assertTrue(bluetooth.getGlobalVisibleRect(seen));
        assertEquals(bluetooth.getWidth(), seen.width());
    }

    @Test
    public void addAndNameOpensTheNewLampsDetail() {
        Sample grid = openGrid(startApp());
        click(grid, R.id.dialogButton2);
        // Cancelling the name dialog still leaves a lamp, named Unnamed. That is why the named
        // lamp is found at index 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("Unnamed", name(widgets(grid).get(0)));
        click(grid, R.id.dialogButton2);
        typeName("Desk");
        ViewSiteWidgetDetiledActivity detail = follow(grid, ViewSiteWidgetDetiledActivity.class);
        assertEquals("Desk", ((TextView) detail.findViewById(R.id.tortevo_title)).getText().toString());
        assertEquals("Desk", Voccas.getInstance().GetTortevoByIndex(1).GetTortevoName());
    }

    @Test
    public void connectedLampIsDrawnInRangeWithItsTimes() {
        pairLamp();
        // The lamp is paired and its hardware id is the bonded address, so the app connects to it
        // at startup. The time-on flag is saved and reloaded through Reset, so the grid reads it
        // from disk.
        TortevoSite kitchen = storeLamp("Kitchen", LAMP);
        Voccas v = Voccas.getInstance();
        v.GetTortevoByID(kitchen.GetID()).ChangeStatusTimeOn(true);
        v.Serialize();
        Voccas.Reset();
        Sample grid = openGrid(startApp());
        SiteWidget w = widgets(grid).get(0);
        assertEquals(R.drawable.bg_big, drawn(w.findViewById(R.id.main_layout)));
        assertEquals(R.drawable.bulbon, drawn(w.findViewById(R.id.test_button_image)));
        assertEquals(View.VISIBLE, w.findViewById(R.id.tortevo_text_second_line).getVisibility());
        assertEquals(View.INVISIBLE, w.findViewById(R.id.tortevo_text_second_line2).getVisibility());
    }

    @Test
    public void tappingALampConnectsToItAndPullingDownReconnects() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice a = adapter.getRemoteDevice(LAMP);
        BluetoothDevice b = adapter.getRemoteDevice("00:11:22:33:AA:CC");
        // With two bonded lamps the test does not assume which one startup connects to. It
        // computes the other lamp and taps that one; a widget's view id equals its lamp's id.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(a, b)));
        TortevoSite first = storeLamp("First", a.getAddress());
        TortevoSite second = storeLamp("Second", b.getAddress());
        MainTortevoActivity main = startApp();
        int connected = MainTortevoActivity.foundTortevoId;
        int other = connected == first.GetID() ? second.GetID() : first.GetID();
        Sample grid = openGrid(main);

        for (SiteWidget w : widgets(grid)) {
            if (w.getId() == other) w.findViewById(R.id.main_layout).performClick();
        }
        idle();
        assertEquals(other, MainTortevoActivity.foundTortevoId);

        BLETortevoService before = lamp();
        View scroll = grid.findViewById(R.id.scroll_view);
        // Ten move events step from y 10 to 19, and the up event lands at 30: a downward pull of
        // 20 pixels. A new service instance shows that the pull reconnected.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 10; i++) scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + i, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 30, 0));
        idle();
        assertNotSame(before, lamp());
        assertTrue(MainTortevoActivity.foundTortevoId > 0);
    }

    @Test
    public void findLampsNamesTestsAndStoresTheFoundLamp() {
        pairLamp();
        MainTortevoActivity main = startApp();
        Sample grid = openGrid(main);
        click(grid, R.id.search_new_voccas);
        AdaptorsList find = follow(grid, AdaptorsList.class);
        // Only one lamp is bonded, so the find screen counts 1. Its test button toggles the lamp's
        // brightness, first to 255 and then back to 0.
        assertEquals("1", ((TextView) find.findViewById(R.id.number_adaptors)).getText().toString());

        ListView list = find.findViewById(R.id.list_adaptors);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.button_test).performClick();
        idle();
        assertEquals(255, lamp().getUint8ValueForCharacteristic("brightness"));
        row.findViewById(R.id.button_test).performClick();
        idle();
        assertEquals(0, lamp().getUint8ValueForCharacteristic("brightness"));

        ((CheckBox) row.findViewById(R.id.check_box_tortevo_name)).performClick();
        typeName("Bedroom");
        click(find, R.id.adaptor_accept);
        assertTrue(find.isFinishing());
        TortevoSite stored = Voccas.getInstance().GetTortevoByIndex(0);
        assertEquals("Bedroom", stored.GetTortevoName());
        assertEquals(LAMP, stored.GetHardwareID());
        assertTrue(stored.GetBluetoothStatus());
        assertEquals(stored.GetID(), MainTortevoActivity.foundTortevoId);

        // Called by hand because the grid is not moved through its lifecycle when the find screen
        // finishes.
        grid.onResume();
        assertEquals("Bedroom", name(widgets(grid).get(0)));
    }

    static void scan(String... found) {
        // Stands in for a finished scan: a message with what 0 carrying the found addresses under
        // "Adaptors". It only works once the find screen has created its static handler, and idle
        // lets the main looper handle it.
        Message m = new Message();
        m.what = 0;
        Bundle b = new Bundle();
        b.putStringArrayList("Adaptors", new ArrayList<>(Arrays.asList(found)));
        m.setData(b);
        AdaptorsList.myHandler.sendMessage(m);
        idle();
    }

    @Test
    public void findLampsRowsShowTheirOwnLampAndARescanKeepsTheNames() {
        pairLamp();
        AdaptorsList find = follow(openGridAndSearch(startApp()), AdaptorsList.class);
        String other = "00:11:22:33:AA:CC";
        scan(other, LAMP);
        assertEquals("2", ((TextView) find.findViewById(R.id.number_adaptors)).getText().toString());
        ListView list = find.findViewById(R.id.list_adaptors);
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.check_box_tortevo_name).performClick();
        typeName("Bedroom");

        // Passing row 0's view as the convertView for row 1 checks that a reused row resets its
        // checkbox to its own lamp. It must not keep "Bedroom" or the checked state.
        CheckBox second = list.getAdapter().getView(1, first, list).findViewById(R.id.check_box_tortevo_name);
        assertEquals("Tortevo1", second.getText().toString());
        assertFalse(second.isChecked());

        list.getAdapter().getView(0, null, list).findViewById(R.id.check_box_tortevo_name).performClick();
        // new String gives an equal but distinct address, so the name must be kept by matching the
        // address's text, not the same String object.
        scan(new String(other));
        CheckBox kept = list.getAdapter().getView(0, null, list).findViewById(R.id.check_box_tortevo_name);
        assertEquals("Bedroom", kept.getText().toString());
    }

    @Test
    public void acceptPressedOverTwentyTimesRemovesEveryLamp() throws Exception {
        storeLamp("Kitchen", "A");
        MainTortevoActivity main = startApp();
        java.io.File dir = new java.io.File(main.getFilesDir(), "2000");
        // The directory is created first, so its absence afterwards proves accept deleted it.
        assertTrue(dir.mkdir());
        AdaptorsList find = follow(openGridAndSearch(main), AdaptorsList.class);
        // Twenty-one presses reset the app, which deletes every stored lamp, that directory and
        // Voccas.ser, then shows the success toast.
        for (int i = 0; i < 21; i++) find.findViewById(R.id.adaptor_accept).performClick();
        assertEquals(0, Voccas.getInstance().Size());
        assertFalse(dir.exists());
        assertFalse(new java.io.File(main.getFilesDir(), "Voccas.ser").exists());
        assertEquals("RESET SUCCESS!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the grid rather than the find screen, so callers still follow AdaptorsList
     * themselves.
     */
    static Sample openGridAndSearch(MainTortevoActivity main) {
        Sample grid = openGrid(main);
        click(grid, R.id.search_new_voccas);
        return grid;
    }

    static ViewSiteWidgetDetiledActivity openDetail(Sample grid, TortevoSite site) {
        // The lamp id is passed as a String extra. Every listed row and each of its ancestors must
        // have a positive height, so a row that layout squeezes to zero fails with its resource
        // name.
        Intent i = new Intent(grid, ViewSiteWidgetDetiledActivity.class);
        i.putExtra("TortevoTitleText", site.GetTortevoName());
        i.putExtra("TortevoID", Integer.toString(site.GetID()));
        grid.startActivityForResult(i, 0);
        ViewSiteWidgetDetiledActivity detail = follow(grid, ViewSiteWidgetDetiledActivity.class);
        int[] rows = {R.id.tortevo_title, R.id.radio_btn_noisey, R.id.light_on_time, R.id.noise_timeout,
                R.id.silence_timeout, R.id.TriggersLayout, R.id.LayoutRestoreToFactory};
        for (int id : rows) {
            for (View v = detail.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                assertTrue(detail.getResources().getResourceEntryName(id) + " is laid out", v.getHeight() > 0);
            }
        }
        return detail;
    }

    @Test
    public void detailEditsAreQueuedAndAcceptSendsThem() throws Exception {
        pairLamp();
        TortevoSite kitchen = storeLamp("Kitchen", LAMP);
        MainTortevoActivity main = startApp();
        ViewSiteWidgetDetiledActivity detail = openDetail(openGrid(main), kitchen);
        // The trigger count reads 0/5 for a freshly stored lamp.
        assertEquals("0/5", ((TextView) detail.findViewById(R.id.TriggersNumber)).getText().toString());

        click(detail, R.id.image_button_edit_title);
        typeName("Pantry");
        assertEquals("Pantry", ((TextView) detail.findViewById(R.id.tortevo_title)).getText().toString());

        click(detail, R.id.radio_btn_noisey);
        click(detail, R.id.image_button_light_on);
        click(detail, R.id.light_on_time);
        // 7:30 from the picker is shown zero-padded as 07:30.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:30", ((TextView) detail.findViewById(R.id.light_on_time)).getText().toString());

        click(detail, R.id.image_button_noise_timeout);
        EditText noise = detail.findViewById(R.id.noise_timeout);
        noise.setText("45");
        noise.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        EditText silence = detail.findViewById(R.id.silence_timeout);
        // An empty silence timeout is accepted and saved as 0, as checked after the reload.
        silence.setText("");
        silence.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);

        // Counting frames first means only those sent after accept are decoded.
        int before = lamp().receivedByLamp("datapoint").size();
        click(detail, R.id.trigger_change_accept);
        assertTrue(detail.isFinishing());
        // Accept sends from a timer thread; waitFor idles the main looper for up to 600 × 25 ms =
        // 15 s until that timer stops.
        waitFor(() -> !MainTortevoActivity.mRunTimer);
        List<byte[]> frames = lamp().receivedByLamp("datapoint");
        frames = frames.subList(before, frames.size());
        List<SpiPacket.Register> sent = new ArrayList<>();
        for (byte[] f : frames) sent.add(SpiPacket.decode(f).type);
        assertTrue(sent.toString(), sent.contains(SpiPacket.Register.ALARM_TIME));
        assertTrue(sent.toString(), sent.contains(SpiPacket.Register.NOISE_TIMEOUT));

        // The reload checks that the name, noise level, timeouts and light-on flag reached disk,
        // not just the frames.
        Voccas.Reset();
        TortevoSite saved = Voccas.getInstance().GetTortevoByID(kitchen.GetID());
        assertEquals("Pantry", saved.GetTortevoName());
        assertEquals(TortevoSite.NoiseSensitivityLevel.NOISEY, saved.GetNoiseLevel());
        assertEquals(45, saved.GetNoiseTimeout());
        assertEquals(0, saved.GetSilenceTimeout());
        assertTrue(saved.GetStatusTimeOn());
    }

    @Test
    public void detailBackRestoresWhatItOpenedWith() {
        TortevoSite kitchen = storeLamp("Kitchen", LAMP);
        MainTortevoActivity main = startApp();
        ViewSiteWidgetDetiledActivity detail = openDetail(openGrid(main), kitchen);
        click(detail, R.id.radio_btn_quiet);
        click(detail, R.id.image_button_light_off);
        click(detail, R.id.image_button_back);
        TortevoSite site = Voccas.getInstance().GetTortevoByID(kitchen.GetID());
        // Both the in-memory lamp and the reloaded one keep SILENT, so back discards edits.
        // Nothing is left queued for the lamp either.
        assertEquals(TortevoSite.NoiseSensitivityLevel.SILENT, site.GetNoiseLevel());
        assertFalse(site.GetStatusTimeOff());
        assertFalse(site.mBTTask.isAnyExist());
        Voccas.Reset();
        assertEquals(TortevoSite.NoiseSensitivityLevel.SILENT, Voccas.getInstance().GetTortevoByID(kitchen.GetID()).GetNoiseLevel());
    }

    @Test
    public void detailSystemBackKeyCancelsLikeTheBackButton() {
        TortevoSite kitchen = storeLamp("Kitchen", LAMP);
        ViewSiteWidgetDetiledActivity detail = openDetail(openGrid(startApp()), kitchen);
        click(detail, R.id.radio_btn_noisey);
        detail.onBackPressed();
        idle();
        assertTrue(detail.isFinishing());
        Voccas.Reset();
        // The noisy choice is dropped, and the saved level is still SILENT after a reload.
        assertEquals(TortevoSite.NoiseSensitivityLevel.SILENT, Voccas.getInstance().GetTortevoByID(kitchen.GetID()).GetNoiseLevel());
    }

    @Test
    public void detailOpensTriggersAndRestoresFactoryOnYes() {
        pairLamp();
        TortevoSite kitchen = storeLamp("Kitchen", LAMP);
        ViewSiteWidgetDetiledActivity detail = openDetail(openGrid(startApp()), kitchen);
        click(detail, R.id.TriggersLayout);
        // The triggers row starts the trigger list with the same String id extra that opened the
        // detail.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TriggerList.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.toString(kitchen.GetID()), next.getStringExtra("TortevoID"));

        click(detail, R.id.LayoutRestoreToFactory);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming factory restore sends the same leading four bytes as sendResetPacket.
        assertArrayEquals(new byte[]{0x13, 2, (byte) 0xAA, 0x55}, Arrays.copyOf(lastFrame(), 4));
    }

    @Test
    public void configurationKeepsTouchedSwitchesAndTheGridFollows() {
        storeLamp("Kitchen", "A");
        MainTortevoActivity main = startApp();
        Sample grid = openGrid(main);
        click(grid, R.id.dialogButton1);
        // One named lamp and one unnamed lamp are on the grid before the setting changes.
        assertEquals(2, widgets(grid).size());

        click(main, R.id.app_configuration_layout);
        AppConfiguratiion conf = follow(main, AppConfiguratiion.class);
        assertEquals(MainTortevoActivity.TortevoVersion, ((TextView) conf.findViewById(R.id.text_view_version)).getText().toString());
        Switch unnamed = conf.findViewById(R.id.show_unnamed_switch);
        // Showing unnamed lamps is on by default; one click turns it off. The out-of-range setting
        // was never touched, so it must stay on.
        assertTrue(unnamed.isChecked());
        click(conf, R.id.show_unnamed_switch);
        click(conf, R.id.button_ok);
        assertTrue(conf.isFinishing());
        assertFalse(Voccas.getInstance().mSettings.IsShowUnnamedVoccas());
        assertTrue(Voccas.getInstance().mSettings.IsShowOutOfRangeVoccas());

        // After the refresh only the named Kitchen lamp is shown. The reload below shows the
        // setting was saved.
        grid.onResume();
        List<SiteWidget> shown = widgets(grid);
        assertEquals(1, shown.size());
        assertEquals("Kitchen", name(shown.get(0)));

        Voccas.Reset();
        assertFalse(Voccas.getInstance().mSettings.IsShowUnnamedVoccas());
    }

    @Test
    public void aboutShowsTextsAndContactOpensAnEmailChooser() {
        MainTortevoActivity main = startApp();
        click(main, R.id.activocal_layout);
        About about = follow(main, About.class);
        assertTrue(((TextView) about.findViewById(R.id.text1)).getText().length() > 0);
        click(about, R.id.contact_us_layout);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // Contact wraps an ACTION_SEND email in a chooser and fills in at least a recipient list.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

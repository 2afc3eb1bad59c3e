/*
 * Exercises the trigger screens of the connected lamp. ShadowAudioRecord feeds the microphone a
 * sine tone, so takes run through the record screen to the quality screen without a device. Other
 * tests cover the trigger list rows, deleting, renaming and playback, the sync upload and the test
 * console. Upload tests play the lamp's side: they read the app's last frame and answer with
 * receiveFromLamp. openTriggers sets kitchen and main, and lampFile builds paths from them.
 */
package com.tortevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import smartlink.driver.SpiPacket;

/** Triggers of the connected lamp: list, record, sync, and the test console. */
public class TriggersTest extends AppTestBase {

    /**
     * Set by openTriggers; its id names the folder that lampFile points into.
     */
    TortevoSite kitchen;
    MainTortevoActivity main;

    @After
    public void quietMicrophone() {
        // The microphone source and media-player listener are static shadow state, so they are
        // cleared after each test to keep them out of the next one.
        ShadowAudioRecord.clearSource();
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** The microphone hears a tone of this amplitude (0: silence). */
    static void microphone(int amplitude) {
        // Each read fills size/2 little-endian 16-bit samples of a 440 Hz sine at 16000 samples
        // per second. t keeps counting across reads, so the wave continues without a jump. Writes
        // use absolute indexes on a duplicate, so the caller's buffer position is not moved.
        // Amplitude 0 gives all zeros. The return value reports every requested byte as filled.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInDirectBuffer(ByteBuffer buf, int size, boolean blocking) {
                ByteBuffer out = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < size / 2; i++, t++) {
                    out.putShort(i * 2, (short) (amplitude * Math.sin(2 * Math.PI * 440 * t / 16000.0)));
                }
                return size;
            }
        });
    }

    /**
     * Pairs and stores the lamp before start, so the Triggers row has a connected lamp to open.
     */
    TriggerList openTriggers() {
        pairLamp();
        kitchen = storeLamp("Kitchen", LAMP);
        main = startApp();
        click(main, R.id.triggers_recording_layout);
        return follow(main, TriggerList.class);
    }

    static void take(ActivityRecord record, int button) throws InterruptedException {
        // Waits first, so the click only lands once the screen accepts a new take.
        waitFor(() -> !record.mRecording);
        click(record, button);
        // a take ends when the screen lets the user record again, or once the trigger is built
        waitFor(() -> !record.mRecording || record.isTriggerOK);
    }

    /** Records three takes on the record screen and opens the quality screen. */
    static RecordingStudioFinalActivity recordThreeTakes(TriggerList list) throws InterruptedException {
        click(list, R.id.add_new_trigger);
        ActivityRecord record = follow(list, ActivityRecord.class);
        // Clears the flag so the check after the first take sees only redraws made during
        // recording.
        shadowOf(ActivityRecord.graph).clearWasInvalidated();
        take(record, R.id.button_record1);
        assertTrue("the graph draws while recording", shadowOf(ActivityRecord.graph).wasInvalidated());
        take(record, R.id.button_record2);
        take(record, R.id.button_record3);
        // After the third take, the quality screen is started later, so the test waits until it
        // appears before following it.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        return follow(record, RecordingStudioFinalActivity.class);
    }

    static List<String> rows(TriggerList list) {
        // onResume runs before the adapter is read. Each row view is built and its two lines are
        // joined with " | ", for example "Two | 15/05/20 10:30".
        list.onResume();
        ListView view = list.findViewById(R.id.list_triggers);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            names.add(((TextView) row.findViewById(R.id.FirstLine)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.SecondLine)).getText());
        }
        return names;
    }

    static View row(TriggerList list, int i) {
        // Returns a new view from the adapter, whose buttons can then be clicked directly.
        ListView view = list.findViewById(R.id.list_triggers);
        return view.getAdapter().getView(i, null, view);
    }

    File lampFile(String name) {
        // Paths are kept in a folder named by the lamp id inside the app's files folder; for lamp
        // 2000, "x" resolves to files/2000/x.
        return new File(new File(main.getFilesDir(), Integer.toString(kitchen.GetID())), name);
    }

    @Test
    public void recordingThreeTakesAddsANamedTrigger() throws Exception {
        TriggerList list = openTriggers();
        microphone(10000);
        RecordingStudioFinalActivity done = recordThreeTakes(list);
        // A tone of amplitude 10000 gives the quality band "Good"; amplitude 1000 below gives
        // "Poor".
        assertEquals("Good", ((TextView) done.findViewById(R.id.trigger_quality_value)).getText().toString());

        List<MediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
        File take2 = new File(done.getFilesDir(), "user1_enroll2.wav");
        // More than 44 bytes means the take holds data beyond a canonical WAV header.
        assertTrue(take2.length() > 44);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(done, Uri.parse(take2.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(done, R.id.image_button_record2);
        assertTrue(played.get(0).isPlaying());

        ((EditText) done.findViewById(R.id.new_trigger_name)).setText("Lights");
        click(done, R.id.button_ok);
        assertEquals(TriggerList.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        List<String> shown = rows(list);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("Lights | "));
        // After OK, the takes and the combined file are found under the lamp's id folder.
        assertTrue(lampFile("user1_enroll3.wav").exists());
        assertTrue(lampFile("MycombinedFile.bin").length() > 0);

        // keeping: the trigger and its takes come back on the next start
        Voccas.Reset();
        // Cleared so startApp connects the lamp again, as at a real new start.
        MainTortevoActivity.tortevoDevice = null;
        main = startApp();
        click(main, R.id.triggers_recording_layout);
        assertTrue(rows(follow(main, TriggerList.class)).get(0).startsWith("Lights | "));
    }

    @Test
    public void aSilentTakeIsRefusedAndCanBeRecordedAgain() throws Exception {
        TriggerList list = openTriggers();
        microphone(0);
        click(list, R.id.add_new_trigger);
        ActivityRecord record = follow(list, ActivityRecord.class);
        take(record, R.id.button_record1);
        // A silent take is refused, and its button switches to the repeat picture.
        assertFalse(ActivityRecord.Record1OK);
        View button = record.findViewById(R.id.image_button_record1);
        assertEquals(R.drawable.repeat, LampScreensTest.drawn(button));

        microphone(2000);
        // The take is recorded again from the image button, which now accepts it.
        take(record, R.id.image_button_record1);
        assertTrue(ActivityRecord.Record1OK);
        assertEquals(R.drawable.check2, LampScreensTest.drawn(button));
    }

    @Test
    public void qualityBandFollowsTheLoudness() throws Exception {
        TriggerList list = openTriggers();
        microphone(1000);
        RecordingStudioFinalActivity done = recordThreeTakes(list);
        assertEquals("Poor", ((TextView) done.findViewById(R.id.trigger_quality_value)).getText().toString());
    }

    @Test
    public void aTriggerWhoseFilesCannotBeKeptIsNotAdded() throws Exception {
        TriggerList list = openTriggers();
        microphone(8000);
        RecordingStudioFinalActivity done = recordThreeTakes(list);
        // Removing this built file before OK makes keeping the trigger fail, so no row is added.
        assertTrue(new File(done.getFilesDir(), "myRecog.raw").delete());
        click(done, R.id.button_ok);
        assertEquals(0, rows(list).size());
    }

    @Test
    public void aSixthTriggerIsRefused() {
        TriggerList list = openTriggers();
        // Five triggers are added straight into the store. The sixth add shows a dialog and starts
        // no screen.
        for (int i = 0; i < 5; i++) Voccas.getInstance().GetTortevoByID(kitchen.GetID()).AddTrigger();
        click(list, R.id.add_new_trigger);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /** Two stored triggers whose takes hold their own number. */
    TriggerList twoStoredTriggers() throws Exception {
        TriggerList list = openTriggers();
        TortevoSite site = Voccas.getInstance().GetTortevoByID(kitchen.GetID());
        site.AddTrigger();
        site.AddTrigger();
        site.ChangeTriggerName(0, "One");
        site.ChangeTriggerName(1, "Two");
        lampFile("").mkdirs();
        for (int t = 1; t <= 2; t++) {
            // Every take of trigger t holds the single byte t, so after a delete the file contents
            // show which trigger now sits in each slot.
            for (int e = 1; e <= 3; e++) Files.write(lampFile("user" + t + "_enroll" + e + ".wav").toPath(), new byte[]{(byte) t});
        }
        return list;
    }

    @Test
    public void deletingATriggerMovesTheLaterOnesUp() throws Exception {
        TriggerList list = twoStoredTriggers();
        Date may = new GregorianCalendar(2020, Calendar.MAY, 15, 10, 30).getTime();
        // A known date on the second trigger shows that its creation time moves with it.
        Voccas.getInstance().GetTortevoByID(kitchen.GetID()).m_TortevoTrigger.m_Triggers.get(1).m_DateCreated = may;
        assertEquals(2, rows(list).size());
        row(list, 0).findViewById(R.id.DeleteLayout).performClick();
        List<String> shown = rows(list);
        assertEquals(1, shown.size());
        assertEquals("Two | 15/05/20 10:30", shown.get(0));
        // Slot 1's take now holds byte 2, so trigger 2's files have moved up.
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(lampFile("user1_enroll3.wav").toPath()));
        Voccas.Reset();
        TortevoSite saved = Voccas.getInstance().GetTortevoByID(kitchen.GetID());
        assertEquals(1, saved.GetNumberTriggers());
        assertEquals(may, saved.m_TortevoTrigger.m_Triggers.get(0).m_DateCreated);
    }

    @Test
    public void renameAndPlayATrigger() throws Exception {
        TriggerList list = twoStoredTriggers();
        assertEquals(2, rows(list).size());
        row(list, 1).findViewById(R.id.image_button_edit_trigger_name).performClick();
        LampScreensTest.typeName("Second");
        assertTrue(rows(list).get(1).startsWith("Second | "));

        List<MediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list, Uri.parse(lampFile("user2_enroll1.wav").getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(list, 1).findViewById(R.id.image_button_play).performClick();
        assertTrue(played.get(0).isPlaying());
        // Idling past the 1000 ms duration lets playback finish and the player reach END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played.get(0)).getState());

        // a take that can't be played is skipped
        row(list, 0).findViewById(R.id.image_button_play).performClick();
        assertFalse(played.get(1).isPlaying());
    }

    @Test
    public void syncWithNoTriggerSaysThereIsNothingToSync() {
        TriggerList list = openTriggers();
        click(list, R.id.Sync_trigger);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        // Only the two frames from connecting at start exist, so an empty sync sends nothing.
        assertEquals(2, lamp().receivedByLamp("datapoint").size());
    }

    @Test
    public void syncOfTakesTheEngineCannotReadEndsAndHidesTheSpinner() throws Exception {
        TriggerList list = twoStoredTriggers();
        click(list, R.id.Sync_trigger);
        // When the sync ends, isInProces turns false and the spinner is hidden.
        waitFor(() -> !list.isInProces);
        assertEquals(View.GONE, list.findViewById(R.id.loadingPanel).getVisibility());
    }

    /** Waits for the upload's header frame and returns the file length it announces. */
    int header() throws InterruptedException {
        // The header is sent later, so the test waits until the last frame decodes as FILEHEADER.
        waitFor(() -> SpiPacket.decode(lastFrame()).type == SpiPacket.Register.FILEHEADER);
        byte[] h = lastFrame();
        assertArrayEquals(new byte[]{0x12, 4}, Arrays.copyOf(h, 2));
        assertArrayEquals(new byte[]{0x34, 0x12}, Arrays.copyOfRange(h, 4, 6));
        // Bytes 2 and 3 form a little-endian length; for example 0x40, 0x01 gives 320.
        return (h[2] & 0xff) | (h[3] & 0xff) << 8;
    }

    @Test
    public void syncRebuildsTheFileAndUploadsTheBlocksTheLampAsksFor() throws Exception {
        TriggerList list = openTriggers();
        microphone(8000);
        recordThreeTakes(list).findViewById(R.id.button_ok).performClick();
        idle();
        File combined = new File(list.getFilesDir(), "MycombinedFile.bin");
        assertTrue(combined.delete());
        // Deleting the combined file and setting NOISEY before the sync checks that the file is
        // rebuilt from the current setting.
        Voccas.getInstance().GetTortevoByID(kitchen.GetID()).ChangeNoiseLevel(TortevoSite.NoiseSensitivityLevel.NOISEY);

        click(list, R.id.Sync_trigger);
        int length = header();
        byte[] file = Files.readAllBytes(combined.toPath());
        assertEquals(file.length, length);
        String built = new String(Files.readAllBytes(new File(list.getFilesDir(), "myRecog.raw").toPath()));
        // The rebuilt text includes "level 60" with NOISEY stored.
        assertTrue(built, built.contains("level 60") && built.contains("trigger 1"));
        Loading loading = TriggerList.LoadingDialog;
        assertTrue(loading.isShowing());

        // The lamp asks for block 20. The reply carries file bytes 320 to 335, which is 20 times
        // 16, after a four-byte head.
        lamp().receiveFromLamp("datapoint", new byte[]{0x11, 2, 20, 0});
        byte[] block = lastFrame();
        assertArrayEquals(new byte[]{0x11, 18, 20, 0}, Arrays.copyOf(block, 4));
        assertArrayEquals(Arrays.copyOfRange(file, 320, 336), Arrays.copyOfRange(block, 4, 20));
        idle();
        assertTrue(loading.isShowing());
        // the progress is drawn into a new bulb picture
        assertTrue(LampScreensTest.drawn(loading.findViewById(R.id.bulb_loading)) != R.drawable.bulbloading);

        lamp().receiveFromLamp("datapoint", new byte[]{0x11, 2, 0, 0});
        // The reply to this request is awaited rather than read at once.
        waitFor(() -> Arrays.equals(new byte[]{0x11, 18, 0, 0}, Arrays.copyOf(lastFrame(), 4)));
        assertArrayEquals(Arrays.copyOf(file, 16), Arrays.copyOfRange(lastFrame(), 4, 20));

        // This frame from the lamp ends the upload and closes the loading dialog.
        lamp().receiveFromLamp("datapoint", new byte[]{0x12, 1, 1});
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void theQualityScreensSyncAddsTheTriggerAndUploads() throws Exception {
        TriggerList list = openTriggers();
        microphone(8000);
        RecordingStudioFinalActivity done = recordThreeTakes(list);
        // Sync on the quality screen both adds the trigger to the list and starts the upload.
        click(done, R.id.Sync_trigger);
        assertTrue(header() > 0);
        assertEquals(1, rows(list).size());
        // Finishes the upload so nothing is left pending after the test.
        lamp().receiveFromLamp("datapoint", new byte[]{0x12, 1, 1});
        idle();
    }

    @Test
    public void consoleRunsTheSelectedSampleAndGivesTheButtonsBack() throws Exception {
        startApp();
        // startApp runs first; the console is then built directly.
        Console console = Robolectric.buildActivity(Console.class).setup().get();
        View start = console.findViewById(R.id.Button02);
        start.performClick();
        assertFalse(start.isEnabled());
        // The start button is disabled while the sample runs and is enabled again when it ends.
        waitFor(start::isEnabled);
        assertEquals("buildList: this build has no speech engine\n",
                ((TextView) console.findViewById(R.id.TextView01)).getText().toString());
        click(console, R.id.Button01);
        assertTrue(console.isFinishing());
    }
}

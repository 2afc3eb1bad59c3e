/*
 * Checks that lamps and settings survive Voccas.Reset, which makes getInstance load the store
 * again. Lamp ids keep counting after a deletion. An unreadable settings file falls back to
 * defaults and keeps the lamps. The BTTask queue is also checked by itself.
 */
package com.tortevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** Keeping lamps and settings, lamp ids, and the lamp task queue. */
public class StoreTest extends AppTestBase {

    @Test
    public void lampsAndSettingsComeBackAndIdsContinue() throws Exception {
        TortevoSite first = storeLamp("Kitchen", "A");
        TortevoSite second = storeLamp("Hall", "B");
        // Ids start at 2000 and rise by one for each stored lamp.
        assertEquals(2000, first.GetID());
        assertEquals(2001, second.GetID());
        Voccas v = Voccas.getInstance();
        assertEquals("Kitchen", v.GetFirstTortevo().GetTortevoName());
        assertEquals("Hall", v.GetNextTortevo().GetTortevoName());
        // Iteration with GetFirstTortevo and GetNextTortevo ends with null after the last lamp.
        assertNull(v.GetNextTortevo());
        v.mSettings.ShowUnnamedVoccas(false);
        v.DeleteTortevo(v.GetTortevoByID(2000));

        Voccas.Reset();
        v = Voccas.getInstance();
        assertEquals(1, v.Size());
        assertEquals("Hall", v.GetTortevoByIndex(0).GetTortevoName());
        assertFalse(v.mSettings.IsShowUnnamedVoccas());
        // The next id is 2002 even though 2000 was deleted, so ids are not reused after a reload.
        assertEquals(2002, v.CreateNewId());
    }

    @Test
    public void unreadableSettingsFallBackToDefaultsKeepingLamps() throws Exception {
        storeLamp("Kitchen", "A");
        // Overwrites the settings file with bytes that do not parse as settings.
        try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "Settings.ser"))) {
            out.write("not settings".getBytes());
        }
        Voccas v = Voccas.getInstance();
        assertEquals(1, v.Size());
        assertTrue(v.mSettings.IsShowOutOfRangeVoccas());
    }

    @Test
    public void tasksRunInOrderAndMarkTheQueueBusy() {
        BTTask tasks = new BTTask();
        tasks.AddNewTask(BTTask.TASK_SEND_LIGHT_ON_TIME);
        tasks.AddNewTask(BTTask.TASK_NOISE_TIMEOUT);
        assertFalse(tasks.isInProcess());
        // getNext returns the oldest task and marks the queue busy.
        assertEquals(BTTask.TASK_SEND_LIGHT_ON_TIME, tasks.getNext().mTask);
        assertTrue(tasks.isInProcess());
        tasks.TaskCompleted();
        assertEquals(BTTask.TASK_NOISE_TIMEOUT, tasks.getNext().mTask);
        // With the queue empty, getNext returns null but the queue stays marked busy.
        assertNull(tasks.getNext());
        assertTrue(tasks.isInProcess());
    }
}

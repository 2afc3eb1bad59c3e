/*
 * Runs the app's main menu and keeps one BLE link to a unit for the whole process. onCreate caches
 * a fixed list of assets, turns Bluetooth on, starts a recorder thread, sizes the menu labels by
 * the screen diagonal, and loads the unit collection. It then creates the single static
 * BluetoothDevice and opens IntroductionActivity. BLE callbacks (didStartService, didDisconnect,
 * the transfer callbacks) update the shared static state in tortevoService, foundTortevoId and
 * foundVoccas, and post BTTask ids to the static myHandler. For each id the handler sends one
 * command through tortevoService and marks a task done on the last updated unit's queue.
 * TASK_IMPLEMENT_ALL_CHANGES starts a 700 ms timer that feeds queued tasks back into the handler
 * one at a time.
 */
package com.tortevo;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import smartlink.BLEService;
import smartlink.BluetoothDevice;
import smartlink.BluetoothDisabledException;
import smartlink.driver.BLETortevoService;

/**
 * Registers as the delegate for both the device and its service, so connection, service and
 * transfer events all arrive in this screen and are turned into handler messages.
 */
public class MainTortevoActivity extends Activity implements BluetoothDevice.Delegate, BLETortevoService.Delegate {
    /**
     * Request code for the system dialog that asks to enable Bluetooth. Every other activity here
     * is started with 0, and onActivityResult acts only on this code.
     */
    private static final int BT_REQUEST_CODE = 1;

    public final static String TAG = "FSSDK";
    /**
     * Set to true in onCreate when the screen diagonal is at least 7 inches, otherwise false.
     */
    public static boolean screenTypeBig=false;
    private int mLastFirstVisibleItem;
    /**
     * Holds the most recently created instance. The static handler and the callbacks reach views,
     * m_voccas and foundVoccas through it, so onCreate assigns it before posting its first
     * message.
     */
    public static MainTortevoActivity MainContext  = null;
    /**
     * Path of the app's files directory with a trailing slash, set in onCreate.
     */
    public static String appDirFull             = null;

    protected static Context context = null;
    /**
     * The recorder and its thread are created once, on the first onCreate, and kept in statics
     * after that.
     */
    protected static Record audioInstance = null;
    protected static Thread athread = null;
    public static int sample = 0;
    Voccas m_voccas;
    public static String TortevoVersion = "Version 1.6";
    public static boolean TESTMODE    = false;

    /**
     * Only isInProcess is read from this object, by the implement-all-changes timer, which holds
     * back the next queued task while it returns true.
     */
    static BTTask mbtTasks                  = new BTTask();
    /**
     * Created once in onCreate. TASK_TRY_TO_FOUND_TORTEVO and TASK_TRY_TO_FOUND_SOME_TORTEVO force
     * a reconnect by disconnecting it.
     */
    static BluetoothDevice tortevoDevice      = null;
    /**
     * Set by didStartService when the "tortevo" service starts and set to null by didDisconnect.
     * Device commands in the handler are sent only while it is non-null.
     */
    static BLETortevoService tortevoService     = null;
    /**
     * The timer created by the latest TASK_IMPLEMENT_ALL_CHANGES. mRunTimer stays true until that
     * timer finds the queue empty.
     */
    static Timer mTimer                     = null;
    static boolean mRunTimer                = true;
    /**
     * ID of the stored unit whose hardware ID matched the connected device, or 0 when there is
     * none. It enables the trigger and setup buttons and sets the colour of their signs.
     */
    public static int foundTortevoId          = 0;


    /**
     * Static handler created with no Looper argument, so it binds to the Looper of whichever
     * thread first initialises this class. Every case below touches views or BLE state, so
     * messages must be handled on that thread. The message numbers are the BTTask task ids, so
     * tasks queued through TASK_INSERT_TASK come back here.
     */
    static final Handler myHandler = new Handler() {
        // These fields are filled when the handler is built. The local v in handleMessage shadows
        // this one, and tortevo_unit is refreshed on every message.
        Voccas v = Voccas.getInstance();
        TortevoSite tortevo_unit = v.GetLastUpdatedTortevo();

        @Override
        public void handleMessage(Message msg) {
            // Looked up again for each message, so every task completes on whichever unit was
            // updated last at that moment.
            Voccas v = Voccas.getInstance();
            tortevo_unit = v.GetLastUpdatedTortevo();

            // From here on tortevo_unit is never null. When no unit was updated last, a fresh
            // TortevoSite takes its place, so completing a task on it leaves every stored unit's
            // queue untouched.
            if (tortevo_unit == null) {
                tortevo_unit = new TortevoSite();
            }

            // Most device cases return without completing the task when tortevoService is null.
            // Those returns also skip super.handleMessage, and the task stays first in its queue.
            switch (msg.what) {
                case BTTask.TASK_LOAD_NEW_TRIGGER:
                    if (tortevo_unit != null) {
                        // The file to upload is MycombinedFile.bin in the app's files directory.
                        // Progress and the end of the upload come back through
                        // didUpdateTransferProgress and didFinishTransfer.
                        String dest = MainTortevoActivity.MainContext.getFilesDir().toString() + "/MycombinedFile.bin";
                        File file = new File(dest);
                        InputStream fileStream = null;
                        if (tortevoService != null) {
                            try {
                                fileStream = FileUtils.openInputStream(file);
                                tortevoService.uploadFile(fileStream);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                // A failure to open the file goes down the same path as a failed
                                // transfer, which closes the loading view and completes the task.
                                MainContext.didFinishTransfer(false);
                            }
                            //Do NOT act on tortevo_unit here! The task is completed in the delegate method when the transfer finishes instead.
                        }
                    }
                    break;

                case BTTask.TASK_RESTORE_TO_FACTORY_SETTINGS:
                    if (tortevo_unit != null) {
                        if (tortevoService != null) {
                            // The reset packet is sent and the task is marked done at once,
                            // without waiting for any reply from the device.
                            tortevoService.sendResetPacket();
                            tortevo_unit.mBTTask.TaskCompleted();

                        } else {
                            return;
                        }
                    }
                    break;

                case BTTask.TASK_LIGHT_ON_SWITCH:
                    if (tortevo_unit != null) {
                        if (tortevoService != null) {

                            // Brightness 1.0 means on and 0.0 means off. The SWITCH and NOW
                            // variants send the same value and differ only in their task id.
                            tortevoService.setBrightness((float) 1.0);
                            tortevo_unit.mBTTask.TaskCompleted();
                        } else {
                            return;
                        }
                    }
                    break;

                case BTTask.TASK_LIGHT_OFF_SWITCH:
                    if (tortevo_unit != null) {
                        if (tortevoService != null) {
                            tortevoService.setBrightness((float) 0.0);
                            tortevo_unit.mBTTask.TaskCompleted();
                        } else {
                            return;
                        }
                    }
                    break;

                case BTTask.TASK_LIGHT_ON_NOW:
                    if (tortevo_unit != null) {
                        if (tortevoService != null) {

                            tortevoService.setBrightness((float) 1.0);
                            tortevo_unit.mBTTask.TaskCompleted();
                        } else {
                            return;
                        }
                    }
                    break;

                case BTTask.TASK_LIGHT_OFF_NOW:
                    if (tortevo_unit != null) {
                        if (tortevoService != null) {
                            tortevoService.setBrightness((float) 0.0);
                            tortevo_unit.mBTTask.TaskCompleted();
                        } else {
                            return;
                        }
                    }
                    break;

                case BTTask.TASK_SEND_LIGHT_ON_TIME:
                    if (tortevoService != null) {
                        if (tortevo_unit != null) {
                            long t = 0;
                            // Date.getTime is in milliseconds and the device takes seconds, so the
                            // value is divided by 1000 with truncation. For example, 90,500 ms is
                            // sent as 90.
                            Date d = tortevo_unit.GetTimeOnDate();
                            t = d.getTime();
                            tortevoService.sendAlarmTime(t / 1000);
                            tortevo_unit.mBTTask.TaskCompleted();
                        }
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SEND_LIGHT_OFF_TIME:
                    if (tortevoService != null) {
                        if (tortevo_unit != null) {
                            long t = 0;
                            Date d = tortevo_unit.GetTimeOffDate();
                            t = d.getTime();
                            // Works like the light-on case, but the off date goes to
                            // sendAlarmOffTime.
                            tortevoService.sendAlarmOffTime(t / 1000);
                            tortevo_unit.mBTTask.TaskCompleted();
                        }
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SEND_CURRENT_TIME:
                    if (tortevoService != null) {
                        if (tortevo_unit != null) {
                            tortevoService.sendCurrentTime();
                            tortevo_unit.mBTTask.TaskCompleted();
                        }
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SEND_LIGHT_ON_TIME_DISABLE:
                    if (tortevoService != null) {
                        if (tortevo_unit != null) {
                            // The disable task sends an alarm time 10000 seconds before now. For
                            // example, if now is 50,000 s, the value sent is 40,000.
                            long t = System.currentTimeMillis() / 1000 - 10000;
                            tortevoService.sendAlarmTime(t);
                            tortevo_unit.mBTTask.TaskCompleted();
                        }
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SEND_LIGHT_OFF_TIME_DISABLE:
                    if ((tortevoService != null)) {
                        if (tortevo_unit != null) {
                            long t = System.currentTimeMillis() / 1000 - 10000;
                            tortevoService.sendAlarmOffTime(t);
                            tortevo_unit.mBTTask.TaskCompleted();
                        }
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_UPDATE_TORTEVO_WIDGET:
                    if (tortevo_unit != null) {
                        // Every sender shown puts a list index under "TortevoID", not a unit ID,
                        // which is why GetTortevoByIndex reads it.
                        int id = msg.getData().getInt("TortevoID");
                        boolean status = msg.getData().getBoolean("Status");

                        // The index picks the unit from the collection's list order. The task then
                        // completes on the last updated unit, even though no command was sent to
                        // the device.
                        MainContext.m_voccas.GetTortevoByIndex(id).ChangeBluetoothStatus(status);
                        tortevo_unit.mBTTask.TaskCompleted();
                        // Black means a unit is connected and grey means none is. This is the same
                        // rule as in TASK_REDRAW_VOCCAS.
                        if (foundTortevoId > 0)
                        {
                            MainContext.TriggerStudioSign.setTextColor(Color.BLACK);
                            MainContext.TortevoSetupsign.setTextColor(Color.BLACK);
                        }
                        else
                        {
                            MainContext.TriggerStudioSign.setTextColor(Color.LTGRAY);
                            MainContext.TortevoSetupsign.setTextColor(Color.LTGRAY);
                        }

                        // The redraw goes on to the Sample screen only while that screen has a
                        // context set.
                        if (Sample.MainContext != null) {
                            //update data view, post an immediate event.
                            Message m2 = new Message();
                            m2.what = BTTask.TASK_REDRAW_VOCCAS;
                            Sample.myHandler.sendMessage(m2);
                        }
                    }
                    break;

                case BTTask.TASK_REDRAW_VOCCAS:
                    // A pure redraw: it recolours the signs and passes the redraw on, but
                    // completes no task.
                    if (foundTortevoId > 0)
                    {
                        MainContext.TriggerStudioSign.setTextColor(Color.BLACK);
                        MainContext.TortevoSetupsign.setTextColor(Color.BLACK);
                    }
                    else
                    {
                        MainContext.TriggerStudioSign.setTextColor(Color.LTGRAY);
                        MainContext.TortevoSetupsign.setTextColor(Color.LTGRAY);
                    }
                    if (Sample.MainContext != null) {
                        //update data view, post an immediate event.
                        Message m2 = new Message();
                        m2.what = BTTask.TASK_REDRAW_VOCCAS;
                        Sample.myHandler.sendMessage(m2);
                    }
                    break;

                case BTTask.TASK_NOISE_TIMEOUT:
                    if (tortevoService != null) {
                        // tortevo_unit is non-null here because of the fallback above, so only the
                        // service is checked.
                        short t = tortevo_unit.GetNoiseTimeout();
                        tortevoService.sendNoiseTime(t);
                        tortevo_unit.mBTTask.TaskCompleted();
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SILENCE_TIMEOUT:
                    if (tortevoService != null) {
                        short t = tortevo_unit.GetSilenceTimeout();
                        tortevoService.sendSilenceTime(t);
                        tortevo_unit.mBTTask.TaskCompleted();
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_NOISE_TIMEOUT_DISABLE:
                    if (tortevoService != null) {
                        // The disable tasks send a timeout of 0 in place of the stored value.
                        tortevoService.sendNoiseTime((short) 0);
                        tortevo_unit.mBTTask.TaskCompleted();
                    } else {
                        return;
                    }
                    break;

                case BTTask.TASK_SILENCE_TIMEOUT_DISABLE:
                    if (tortevoService != null) {
                        tortevoService.sendSilenceTime((short) 0);
                        tortevo_unit.mBTTask.TaskCompleted();
                    } else {
                        return;
                    }
                    break;
                case BTTask.TASK_SEND_FOUND_VOCCAS:
                     // Sends the current found list to AdaptorsList as message 0 under the key
                     // "Adaptors", with no check of needUpdateAdaptors.
                     Message m = new Message();
                     m.what = 0;
                     Bundle b = new Bundle();
                     b.putStringArrayList("Adaptors", MainContext.foundVoccas);
                     m.setData(b);
                     AdaptorsList.myHandler.sendMessage(m);
                    break;
                case BTTask.TASK_UPDATE_FOUND_TORTEVO:
                {
                    // Only the first found entry is compared. The loop stops at the first unit
                    // whose hardware ID equals it and then posts a widget update with that unit's
                    // list index.
                    if (MainContext.foundVoccas.size() > 0)
                    {
                        int index = MainContext.m_voccas.Size();
                        for (int i = 0; i < index; i++)
                        {
                            if (MainContext.m_voccas.GetTortevoByIndex(i).GetHardwareID().compareTo(MainContext.foundVoccas.get(0)) == 0)
                            {
                                MainContext.m_voccas.GetTortevoByIndex(i).ChangeBluetoothStatus(true);
                                foundTortevoId = MainContext.m_voccas.GetTortevoByIndex(i).GetID();

                                MainContext.TriggerStudioSign.setTextColor(Color.BLACK);
                                MainContext.TortevoSetupsign.setTextColor(Color.BLACK);

                                Message m1 = new Message();
                                m1.what = BTTask.TASK_UPDATE_TORTEVO_WIDGET;
                                Bundle b1 = new Bundle();
                                b1.putInt("TortevoID", i);
                                b1.putBoolean("Status", true);
                                m1.setData(b1);
                                myHandler.sendMessage(m1);
                                break;
                            }
                        }
                    }
                }
                break;
                case BTTask.TASK_TRY_TO_FOUND_TORTEVO:
                    // Here "TortevoID" holds a unit ID, not an index, and 0 means none, so nothing
                    // happens unless id is positive.
                    int id = msg.getData().getInt("TortevoID");
                    if (id>0) {
                        // If the unit is not connected, its hardware ID is put into the device's
                        // list. If it is connected, " " is put there instead, the same value
                        // onCreate uses. Disconnecting then leads to didDisconnect, which clears
                        // the state and calls connect again.
                        TortevoSite tortevo = v.GetTortevoByID(id);
                        if (tortevo.GetBluetoothStatus() == false) {
                            tortevoDevice.PutTortevoToPList(tortevo.GetHardwareID());
                        } else {
                            tortevoDevice.PutTortevoToPList(" ");
                        }
                        tortevoDevice.automaticallyReconnect = true;
                        tortevoDevice.disconnect();
                    }
                break;
                case BTTask.TASK_TRY_TO_FOUND_SOME_TORTEVO:
                    // Puts " " in the list, as onCreate does, and then forces the same
                    // disconnect-and-reconnect cycle.
                    tortevoDevice.PutTortevoToPList(" ");
                    tortevoDevice.automaticallyReconnect = true;
                    tortevoDevice.disconnect();

                    break;

                case BTTask.TASK_INSERT_TASK:
                    if (tortevo_unit != null) {
                        // A message without "TaskId" reads as 0, the default of Bundle.getInt, and
                        // that 0 is queued as a task.
                        int TaskId = msg.getData().getInt("TaskId");
                        tortevo_unit.mBTTask.AddNewTask(TaskId);
                    }
                    break;

                case BTTask.TASK_IMPLEMENT_ALL_CHANGES:
                    // A new timer is created for each such message. It first fires after 700 ms
                    // and then every 700 ms, and each tick does its work on the UI thread.
                    mTimer = new Timer("ImplementAllChanges");
                    mRunTimer = true;
                    mTimer.scheduleAtFixedRate(new TimerTask() {
                                                   @Override
                                                   public void run() {
                                                       MainContext.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               try {
                                                                   if (mRunTimer) {
                                                                       if (!mbtTasks.isInProcess()) {
                                                                           // tortevo_unit is the handler's field, read when the
                                                                           // tick runs, so the queue drained is the one from
                                                                           // the unit of the most recently handled message.
                                                                           BTTask.BTRecord rec = tortevo_unit.mBTTask.getNext();
                                                                           if (rec != null) {
                                                                               Message m = new Message();
                                                                               m.what = rec.mTask;
                                                                               myHandler.sendMessage(m);
                                                                           } else {
                                                                               // Once the queue is empty, the timer stops itself. A
                                                                               // later TASK_IMPLEMENT_ALL_CHANGES message creates a new one.
                                                                               mRunTimer = false;
                                                                               mTimer.cancel();
                                                                               mTimer.purge();
                                                                           }
                                                                       } else {
                                                                           // While a task is still in process, this tick posts
                                                                           // nothing and waits 500 ms before it ends.
                                                                           Thread.sleep(500);
                                                                       }
                                                                   }
                                                               } catch (Exception e) {
                                                                   e.printStackTrace();
                                                               }
                                                           }
                                                       });
                                                   }
                                               }
                            , 700, 700);

                    break;
                default:
                    Log.e(TAG, "ERROR: myHandler: undefined msg=" + msg.what);
                    break;
            }
            // Cases that end with break reach this line. The early returns above do not.
            super.handleMessage(msg);
        }
    };



    ///////////////////////////////////////////////////////////////////////////////
    // DRY helpers
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        }
        else if(!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }

        // No need to change bluetooth state
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. MainContext and the views must be set before the TASK_REDRAW_VOCCAS
        // message posted below is handled, because that case uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tortevo);
        context = this.getApplicationContext();
        appDirFull = getFilesDir().toString() + "/";

        if (MainContext != null) {
            Log.i(TAG, "!!!!! MainContext ALREADY EXISTS!!!!!!!");
        }
        MainContext = this;

        // Each name is passed to getPath and logged. The try wraps the whole loop, so an
        // IOException on one file skips all the files after it.
        AssetCache assets = new AssetCache(this, "");
        try {
            for (String file : new String[]{
                    "nn_en_us_mfcc_16k_15_250_v5.1.1.raw",
                    "lts_en_us_9.5.2b.raw",
                    "names.txt",
                    "john_smith_16khz.wav",
                    "twelve_oclock_16khz.audio",
                    "hbg_antiData_v5_2.raw",
                    "hbg_genderModel.raw",
                    "hbg_adapted_inf1020_v0_net.raw",
                    "hbg_adapted_inf1020_v0_2.raw",
                    "hbg_adapted_inf1020_v0_3.raw",
                    "hbg_adapted_inf1020_v0_4.raw",
                    "hbg_adapted_inf1020_v0_5.raw",
                    "hbg_adapted_inf1020_v0_7.raw",
                    "hbg_adapted_inf1020_v0_9.raw",
                    "hbg_adapted_inf1020_v0_11.raw",
                    "phonemeSearch_1_5.raw",
                    "svsid_1_1.raw",
                    "CustomTrigger.wav"
            }) {
                Log.i("FSSDKsample", "caching " + assets.getPath(file));
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Enable bluetooth
        setBluetooth(true);

        // The recorder that the test console's samples read from, on a thread of its own. Like
        // the device, it is made once per process, so a recreated screen starts no second thread.
        if (audioInstance == null) {
            audioInstance = new Record();
            athread = new Thread(audioInstance);
            athread.start();
        }

        mLastFirstVisibleItem = 0;
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mActionBar.hide();

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo-Medium.otf");

        // Compute screen size
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Compute actual size in inches
        float yInches= metrics.heightPixels/metrics.ydpi;
        float xInches= metrics.widthPixels/metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        TriggerStudioSign = (TextView)findViewById(R.id.more_icon2);
        TortevoSetupsign = (TextView)findViewById(R.id.more_icon3);
        // If the diagonal is at least 7in consider it large screen
        if (diagonalInches >= 7){
            TextView t;
            screenTypeBig   = true;
            // Only the large layout sets the sign colours here. On both layouts the
            // TASK_REDRAW_VOCCAS message posted below sets them from foundTortevoId once it is
            // handled.
            TriggerStudioSign.setTextColor(Color.LTGRAY);
            TortevoSetupsign.setTextColor(Color.LTGRAY);
            TriggerStudioSign.invalidate();
            TortevoSetupsign.invalidate();
            t = (TextView)findViewById(R.id.select_add_tortevo);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.triggers_recording_studio);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.tortevo_setup);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.app_configuration);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.more_icon1);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            t = (TextView)findViewById(R.id.more_icon2);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            t = (TextView)findViewById(R.id.more_icon3);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            t = (TextView)findViewById(R.id.more_icon4);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
            t = (TextView)findViewById(R.id.more_icon5);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

        }else{
            screenTypeBig   = false;
            TextView t;
            t = (TextView)findViewById(R.id.select_add_tortevo);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.triggers_recording_studio);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.tortevo_setup);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.app_configuration);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            t.setTypeface(tf);
            t = (TextView)findViewById(R.id.more_icon1);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            t = (TextView)findViewById(R.id.more_icon2);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            t = (TextView)findViewById(R.id.more_icon3);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            t = (TextView)findViewById(R.id.more_icon4);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            t = (TextView)findViewById(R.id.more_icon5);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }


        // Starts this screen with no found device IDs. didStartService fills the list later.
        foundVoccas.clear();

        // calculate viewport size;
        //grid item width = 1/2 of screen - 2px
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Grid cells are square, half the screen width minus 2 px. For example, a width of 1080
        // gives 538 by 538.
        int RowWidth = (width / 2) - 2;
        int RowHeight = RowWidth;

        //set up tortevo collection.
        Voccas.SetFilesDirPath(context.getFilesDir().getPath().toString());
        Voccas.SetSize(RowWidth, RowHeight);

        //Reset the tortevo collection
        Voccas.Reset();
        m_voccas = Voccas.getInstance();
        for(int i=0; i<m_voccas.Size(); i++)
        {
            m_voccas.GetTortevoByIndex(i).ChangeBluetoothStatus(false);
        }
        Message m1 = new Message();
        m1.what = BTTask.TASK_REDRAW_VOCCAS;
        // Posted after the views are found, so the first redraw can colour the signs from
        // foundTortevoId.
        myHandler.sendMessage(m1);

        // The device is static and kept across activity re-creation, so it is built and connected
        // only once per process; its callbacks go to the newest screen.
        if (tortevoDevice != null)
            tortevoDevice.delegate = new WeakReference<BluetoothDevice.Delegate>(MainContext);
        if (tortevoService != null)
            tortevoService.delegate = new WeakReference<BLETortevoService.Delegate>(MainContext);
        if (tortevoDevice == null)
        {
            try {
                tortevoDevice = new BluetoothDevice(getResources().openRawResource(R.raw.services), MainContext);
                tortevoDevice.delegate = new WeakReference<BluetoothDevice.Delegate>(MainContext);
                tortevoDevice.automaticallyReconnect = true;
                // Starts with " " in the device's list, the same value
                // TASK_TRY_TO_FOUND_SOME_TORTEVO puts back before a reconnect.
                tortevoDevice.PutTortevoToPList(" ");
                tortevoDevice.connect();
            }
            catch (IllegalArgumentException ex){
                // If construction fails, tortevoDevice stays null, so the next onCreate tries to
                // build it again.
                Log.e(TAG, "Could not create BluetoothDevice (maybe invalid plist?)");
                ex.printStackTrace();
            }
            catch (BluetoothDisabledException ex) {
                //Starts a (system) activity which asks permission from the user to enable bt:
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, BT_REQUEST_CODE);
                //see onActivityResult below for handling rest
            }
        }

        //Transfer to Introduction activity from here.
        Intent myIntent = new Intent(this, IntroductionActivity.class);
        // Opened last, on top of this menu, with request code 0, which onActivityResult ignores.
        startActivityForResult(myIntent, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_tortevo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The trigger and setup entries do nothing until a unit is found. When one is, they pass
     * foundTortevoId as a string extra under "TortevoID".
     */
    public void onButtonClick(View v){
        switch(v.getId()){
            case R.id.select_add_tortevo_layout:
                //Starting a new Intent
                Intent myIntent = new Intent(v.getContext(), Sample.class);
                startActivityForResult(myIntent, 0);
                break;
            case R.id.triggers_recording_layout:
                if (foundTortevoId > 0) {
                    //Starting a new Intent
                    Intent t1Intent = new Intent(v.getContext(), TriggerList.class);
                    t1Intent.putExtra("TortevoID", Integer.toString(foundTortevoId));

                    startActivityForResult(t1Intent, 0);
                }
                break;
            case R.id.tortevo_setup_layout:
                if (foundTortevoId > 0)
                {
                    Intent myTortevo = new Intent(v.getContext(), TortevoSetupActivity.class);
                    myTortevo.putExtra("TortevoID", Integer.toString(foundTortevoId));
                    startActivityForResult(myTortevo,0);
                }
                break;
            case R.id.app_configuration_layout:
                //Starting a new Intent
                Intent myIntentConf = new Intent(v.getContext(), AppConfiguratiion.class);
                startActivityForResult(myIntentConf, 0);

                break;
            case R.id.activocal_layout:
                //Starting a new Intent
                Intent myIntentAbout = new Intent(v.getContext(), About.class);
                startActivityForResult(myIntentAbout, 0);

                break;
            default:
                break;
        }
    }
    /**
     * An empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed(){

    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * The last progress value sent on to TriggerList. It is reset to 0 when a transfer starts and
     * when it finishes.
     */
    private float oldp = 0;
    private AdaptorsList newAdaptors = new AdaptorsList();
    ArrayList<String> foundVoccas = new ArrayList<String>();
    TextView TriggerStudioSign = null;
    TextView TortevoSetupsign = null;

    @Override
    public void didUpdateBrightness(float brightness) {

    }

    @Override
    public void didUpdateTransferProgress(float progress) {
        // Progress is passed on only after it rises more than 0.01 since the last send, as a whole
        // percent. For example, with oldp at 0.10, a value of 0.105 is skipped and 0.115 is sent
        // as 11.
        if ((progress-oldp) > 0.01)
        {
            Message m = new Message();
            m.what = TriggerList.COMMAND_UPDATE_LOADING;
            Bundle b = new Bundle();
            b.putInt("txt", (int)(progress * 100));

            m.setData(b);
            TriggerList.myHandler.sendMessage(m);

            oldp = progress;
        }
    }

    @Override
    public void didFinishTransfer(boolean success) {
        Voccas v = Voccas.getInstance();
        // The unit is looked up again here, so the completed task belongs to whichever unit is the
        // last updated one when the transfer ends.
        TortevoSite tortevo_unit = v.GetLastUpdatedTortevo();
        // Both outcomes send the same message and complete the task started by
        // TASK_LOAD_NEW_TRIGGER. Success does not change what happens next.
        if (success) {
            Message m = new Message();
            m.what = TriggerList.COMMAND_CLOSE_LOADING;
            TriggerList.myHandler.sendMessage(m);

            tortevo_unit.mBTTask.TaskCompleted();
        }
        else
        {
            Message m = new Message();
            m.what = TriggerList.COMMAND_CLOSE_LOADING;
            TriggerList.myHandler.sendMessage(m);

            tortevo_unit.mBTTask.TaskCompleted();

        }
        // Cleared so the next transfer's first progress report is measured from zero.
        oldp = 0;
    }

    @Override
    public void didStartTransfer() {
        // Runs on the UI thread so that resetting oldp and opening the loading view happen in
        // order with the other UI work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                oldp = 0;
                Message m = new Message();
                m.what = TriggerList.COMMAND_START_LOADING;
                TriggerList.myHandler.sendMessage(m);

            }
        });
    }

    @Override
    public void didStartService(BluetoothDevice btd, String name, BLEService s) {

        // Only the service named "tortevo" is handled, in any letter case. Other services are
        // ignored.
        if (name.equalsIgnoreCase("tortevo")) {
            // A fresh service start replaces the found list. The new service is stored and takes
            // this screen as its delegate before the current time is sent to it.
            foundVoccas.clear();
            tortevoService = (BLETortevoService) s;
            tortevoService.delegate = new WeakReference<BLETortevoService.Delegate>(this);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tortevoService.sendCurrentTime();
                }
            });

            String TortevoUUID = tortevoDevice.getUUID();
            // An empty UUID adds nothing, which leads into the branch below that marks every unit
            // as not connected.
            if (TortevoUUID.length() > 0) {
                foundVoccas.add(TortevoUUID);
            }
            int index = m_voccas.Size();
            if (foundVoccas.size() > 0){
                for(int i=0; i < index; i++)
                {
                    // Unlike TASK_UPDATE_FOUND_TORTEVO, this loop does not stop at a match. Every
                    // unit is sent a TASK_UPDATE_TORTEVO_WIDGET message with its list index, and
                    // foundTortevoId ends up as the ID of the last matching unit.
                    if (m_voccas.GetTortevoByIndex(i).GetHardwareID().compareTo(foundVoccas.get(0)) == 0)
                    {
                        m_voccas.GetTortevoByIndex(i).ChangeBluetoothStatus(true);
                        foundTortevoId = m_voccas.GetTortevoByIndex(i).GetID();

                        Message m = new Message();
                        m.what = BTTask.TASK_UPDATE_TORTEVO_WIDGET;
                        Bundle b = new Bundle();
                        b.putInt("TortevoID", i);
                        b.putBoolean("Status", true);
                        m.setData(b);
                        myHandler.sendMessage(m);
                    }
                    else
                    {
                        m_voccas.GetTortevoByIndex(i).ChangeBluetoothStatus(false);
                        Message m = new Message();
                        m.what = BTTask.TASK_UPDATE_TORTEVO_WIDGET;
                        Bundle b = new Bundle();
                        b.putInt("TortevoID", i);
                        b.putBoolean("Status", false);
                        m.setData(b);
                        myHandler.sendMessage(m);
                    }
                }
            }
            else
            {
                // With no UUID, each unit gets a widget update with status false. The handler
                // applies that status when it handles each message.
                for(int i = 0; i < index; i++)
                {
                    Message m = new Message();
                    m.what = BTTask.TASK_UPDATE_TORTEVO_WIDGET;
                    Bundle b = new Bundle();
                    b.putInt("TortevoID", i);
                    b.putBoolean("Status", false);
                    m.setData(b);
                    myHandler.sendMessage(m);
                }
            }
            Message m = new Message();
            m.what = 0;
            Bundle b = new Bundle();
            b.putStringArrayList("Adaptors", foundVoccas);
            m.setData(b);

            // The adaptor list is sent only while AdaptorsList says it needs an update.
            if (AdaptorsList.needUpdateAdaptors)
            {
                AdaptorsList.myHandler.sendMessage(m);
            }
            //update data view, post an immediate event.
            Message m2 = new Message();
            m2.what = BTTask.TASK_REDRAW_VOCCAS;
            myHandler.sendMessage(m2);
        }
    }

    @Override
    public void didUpdateSignalStrength(BluetoothDevice btd, float strength) {

    }

    @Override
    public void didStartScanning(BluetoothDevice btd) {
        Log.i(TAG, "Start Scanning");
    }

    @Override
    public void didStartConnectingTo(BluetoothDevice btd, float strength) {
    }

    @Override
    public void didDisconnect(BluetoothDevice btd){
        // On the UI thread, clears the service, the found list and foundTortevoId, and marks every
        // unit as disconnected by walking GetFirstTortevo and GetNextTortevo until null. It then
        // redraws and calls connect again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tortevoService = null;
                Voccas v = Voccas.getInstance();
                foundVoccas.clear();
                foundTortevoId = 0;
                TortevoSite vs =  v.GetFirstTortevo();
                while(vs != null)
                {
                    vs.ChangeBluetoothStatus(false);
                    vs = v.GetNextTortevo();
                }

                //update data view, post an immediate event.
                Message m2 = new Message();
                m2.what = BTTask.TASK_REDRAW_VOCCAS;
                myHandler.sendMessage(m2);

                try {
                            tortevoDevice.connect();
                        } catch (BluetoothDisabledException e) {
                            Log.wtf(TAG, "User enabled BT, but we still couldn't connect");
                        }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the user agrees to the enable dialog, the connect that failed in onCreate is tried
        // again. If the user refuses, nothing is retried and the refusal is only logged.
        if (requestCode == BT_REQUEST_CODE) {
            //User responded to enable bt
            if (resultCode == RESULT_OK) { //Yes we want bluetooth on
                //Sweet, bluetooth is now enabled! try connect again:
                try {
                    tortevoDevice.connect();
                } catch (BluetoothDisabledException e) {
                    Log.wtf(TAG, "User enabled BT, but we still couldn't connect");
                }
            } else { //User said NO: BT won't be enabled
                Log.e(TAG, "Bluetooth enabling was canceled by user");
            }
        } //else ignore, we only care about BT_REQUEST_CODE
    }
}

/*
 * Holds the stored state of one Tortevo device: name and IDs, connection status, on/off schedule
 * times and flags, noise level and timeouts, plus a trigger set and a BTTask. Screens read and
 * change this state through getter and setter pairs, and Java serialization persists the object as
 * a whole. After construction or deserialization, the caller attaches a SiteWidget and a listener
 * list. SetID then creates the TortevoTrigger that every trigger method relies on. ChangeStatus is
 * the only change that notifies listeners, and OrganizeWidget redraws the schedule slots only when
 * it is called.
 */
package com.tortevo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One Tortevo device as kept by the app. It is stored through Java serialization, so every
 * non-transient field is part of the saved format.
 */
public class TortevoSite implements Serializable{
    public BTTask mBTTask;
    public TortevoTrigger m_TortevoTrigger;
    /**
     * Changing this value makes objects saved under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2748779069443L;
    /**
     * AddTrigger compares the current trigger count against this cap before each add.
     */
    private final int MaximumTortevoTriggers = 5;
    private final String m_DefaultTortevoName = "Unnamed";
    private int m_TortevoID;
    private String m_TortevoName;
    private TortevoSiteStatus m_Status;
    /**
     * Written by ChangeStatus and ChangeBluetoothStatus. When it is false, OrganizeWidget picks
     * the dimmed clock and moon icons.
     */
    private boolean m_InBluetoothRange;
    /**
     * After the constructor, only SetWaitForUpdateFlag writes this field, and it writes only true.
     * No method in this class clears it.
     */
    private boolean m_IsReadyForUpdateFlag;
    /**
     * Transient fields come back null after deserialization, and the constructor does not run
     * then. CreateTortevoListenerList and CreateWidget must be called before ChangeStatus,
     * addTortevoListener, SetID or OrganizeWidget.
     */
    private transient SiteWidget m_TortevoWidget;
    private transient ArrayList<XListenerVoccas> m_TortevoListenerList;
    private String m_HardwareID;
    private Date TimeToON, TimeToOFF;
    private NoiseSensitivityLevel m_NoiseLevel;
    /**
     * Stored as short, which caps the values at 32767; the setters store whatever value they
     * receive.
     */
    private short NoiseTimeout, SilenceTimeout;
    private boolean isActivatedTimeToON, isActivatedTimeToOFF, isActivatedNoseTimeout, isActivatedSilenceTimeout;

    public TortevoSite() {
        m_TortevoListenerList = new ArrayList<>();
        m_TortevoID = 0;
        m_HardwareID = "";
        m_TortevoName = m_DefaultTortevoName;
        m_Status = TortevoSiteStatus.VS_DETECTED;
        m_IsReadyForUpdateFlag = false;
        m_InBluetoothRange = false;
        m_NoiseLevel = NoiseSensitivityLevel.SILENT;
        TimeToON = null;
        TimeToOFF = null;
        isActivatedTimeToON = false;
        isActivatedTimeToOFF = false;
        isActivatedNoseTimeout = false;
        isActivatedSilenceTimeout = false;
        mBTTask = new BTTask();
        // Stays null until SetID, so every trigger method, from AddTrigger through
        // ChangeTriggerName, throws NullPointerException if called earlier.
        m_TortevoTrigger = null;
        m_TortevoWidget = null;
        m_Status = TortevoSiteStatus.VS_DETECTED;
        m_NoiseLevel = NoiseSensitivityLevel.SILENT;
        // Both schedule times start at the moment of construction, so they stay non-null unless a
        // setter is given null. OrganizeWidget displays only their hour and minute.
        Calendar currentDate = Calendar.getInstance(); //Get the current date
        TimeToON = currentDate.getTime();
        TimeToOFF = currentDate.getTime();
        NoiseTimeout = 0;
        SilenceTimeout = 0;
    }

    /**
     * Calling this again replaces the list and drops every listener registered so far.
     */
    public void CreateTortevoListenerList() {
        m_TortevoListenerList = new ArrayList<>();
    }

    public void SetTortevoName(String name) {       
        m_TortevoName = name;
    }

    public String GetTortevoName() {
        return m_TortevoName;
    }

    public void SetWaitForUpdateFlag() {
        m_IsReadyForUpdateFlag = true;
    }

    public boolean GetWaitForUpdateFlag() {
        return m_IsReadyForUpdateFlag;
    }

    /**
     * Any status other than VS_DETECTED counts as confirmed, including VS_UPDATING_TRIGGER.
     */
    public boolean IsConfirmed() {
        return (m_Status != TortevoSiteStatus.VS_DETECTED);
    }

    public int GetID() {
        return m_TortevoID;
    }

    public void SetID(int id) {
        m_TortevoID = id;
        m_TortevoWidget.setID(id);
        // The trigger set is created only once, so a later ID change does not reach an existing
        // TortevoTrigger.
        if (m_TortevoTrigger==null) {
            m_TortevoTrigger = new TortevoTrigger(m_TortevoID);
        }
    }

    public String GetHardwareID() {
        return m_HardwareID;
    }

    public void SetHardwareID(String hwID) {
        m_HardwareID = hwID;
    }

    public Date GetTimeOnDate() {
        return TimeToON;
    }

    public void SetTimeOnDate(Date on) {
        TimeToON = on;
    }

    public Date GetTimeOffDate() {
        return TimeToOFF;
    }

    public short GetNoiseTimeout() {
        return NoiseTimeout;
    }

    public short GetSilenceTimeout() {
        return SilenceTimeout;
    }

    public void SetNoiseTimeout( short seconds) {
        NoiseTimeout = seconds;
    }

    public void SetSilenceTimeout(short minutes) {
    	SilenceTimeout = minutes;
    }

    public void SetTimeOffDate(Date off) {
        TimeToOFF = off;
    }

    /**
     * Redraws only the two schedule slots of the widget. No setter and not ChangeStatus calls it,
     * so callers must call it after changing the times, the flags or the range. Example: an
     * on-time of 7:05 with the flag set and the device in range shows the clock icon and "07:05",
     * formatted in the default time zone.
     */
    public void OrganizeWidget() {
        ImageView v = (ImageView) m_TortevoWidget.findViewById(R.id.image_sleep_or_wakeup);
        TextView t = (TextView) m_TortevoWidget.findViewById(R.id.tortevo_text_second_line);
        // A slot is shown only when its flag is set and its time is non-null. Otherwise icon and
        // text become INVISIBLE, which keeps their layout space.
        if (isActivatedTimeToON && TimeToON!=null) {
            if (m_InBluetoothRange)
                v.setImageResource(R.drawable.clock_big);
            else
                v.setImageResource(R.drawable.clock_off_big);
            v.setVisibility(View.VISIBLE);
            t.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String time = dateFormat.format(TimeToON);
            t.setText(time);
        } else {
            v.setVisibility(View.INVISIBLE);
            t.setVisibility(View.INVISIBLE);
        }

        // The off-time slot follows the same rules, using the moon icons.
        v = (ImageView) m_TortevoWidget.findViewById(R.id.image_sleep_or_wakeup2);
        t = (TextView) m_TortevoWidget.findViewById(R.id.tortevo_text_second_line2);
        if (isActivatedTimeToOFF && TimeToOFF!=null) {
            if (m_InBluetoothRange)
                v.setImageResource(R.drawable.moon_big);
            else
                v.setImageResource(R.drawable.moon_off_big);
            v.setVisibility(View.VISIBLE);
            t.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String time = dateFormat.format(TimeToOFF);
            t.setText(time);
        } else {
            v.setVisibility(View.INVISIBLE);
            t.setVisibility(View.INVISIBLE);
        }
    }

    public void ChangeStatusTimeOn(boolean status) {
        isActivatedTimeToON = status;
    }

    public void ChangeStatusTimeOff(boolean status) {
        isActivatedTimeToOFF = status;
    }

    public void ChangeStatusNoiseTimeout(boolean status) {
    	isActivatedNoseTimeout = status;
    }

    public void ChangeStatusSilenceTimeout(boolean status) {
    	isActivatedSilenceTimeout = status;
    }

    public boolean GetStatusTimeOn() {
        return isActivatedTimeToON;
    }

    public boolean GetStatusTimeOff() {
        return isActivatedTimeToOFF;
    }

    public boolean GetStatusNoiseTimeout() {
    	return isActivatedNoseTimeout;
    }

    public boolean GetStatusSilenceTimeout() {
    	return isActivatedSilenceTimeout;
    }

    // Change the Noise Level of the Tortevo site
    public void ChangeNoiseLevel(NoiseSensitivityLevel level) {
        m_NoiseLevel = level;
    }

    public NoiseSensitivityLevel GetNoiseLevel() {
        return m_NoiseLevel;
    }


    public void CreateWidget(SiteWidget widget) {
        m_TortevoWidget = widget;
        m_TortevoWidget.setTitleText(m_TortevoName);
    }

    public SiteWidget GetWidget() {
        return m_TortevoWidget;
    }

    public SiteWidget GetTortevoWidget() {
        return m_TortevoWidget;
    }

    /**
     * Returns true and fires one event when either the status or the range flag differs. Example:
     * the current status with isVisible flipped from false to true stores the new range and sends
     * an event carrying both new values. Identical values return false and fire nothing.
     */
    public boolean ChangeStatus(TortevoSiteStatus status, boolean isVisible) {
        boolean retVal = false;
        if ((m_Status!=status) || (m_InBluetoothRange!=isVisible)) {
            m_Status = status;
            m_InBluetoothRange = isVisible;
            retVal = true;
            processStatusTortevoChanged(new XEventVoccas(this, m_TortevoID, m_Status, m_InBluetoothRange));
        }
        return retVal;
    }

    public boolean GetBluetoothStatus() {
        return m_InBluetoothRange;
    }

    /**
     * Updates the range silently, with no event and no widget redraw. A later ChangeStatus with
     * the same values then sees no difference and returns false.
     */
    public void ChangeBluetoothStatus(boolean isVisible) {
        m_InBluetoothRange = isVisible;
    }

    /**
     * Listeners are called on the caller's thread from a snapshot taken under the lock, after the
     * lock is released. A listener can therefore register others without a
     * ConcurrentModificationException; listeners added during delivery get only later events.
     */
    private void processStatusTortevoChanged(XEventVoccas TortevoEvent) {
        ArrayList<XListenerVoccas> tempTortevoListenerList;
        synchronized (this) {
            if (m_TortevoListenerList.size() == 0)
                return;
            tempTortevoListenerList = (ArrayList<XListenerVoccas>) m_TortevoListenerList.clone();
        }
        for (XListenerVoccas listener : tempTortevoListenerList)
            listener.OnStatusChanged(TortevoEvent);
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener is notified once per event however
     * often it registers.
     */
    public synchronized void addTortevoListener(XListenerVoccas listener) {
        if (!m_TortevoListenerList.contains(listener))
            m_TortevoListenerList.add(listener);
    }

    /**
     * Appends to the caller's list without clearing it and skips triggers whose IsReady is false.
     * m_Triggers is read by 0-based index while GetDateCreatedString receives i+1; for example,
     * the first trigger uses index 0 and date position 1.
     */
    public void GetTriggersList(ArrayList<TriggerListItem> items) {
        int size = m_TortevoTrigger.m_Triggers.size();
        for (int i=0; i< size; i++) {
            if (m_TortevoTrigger.m_Triggers.get(i).IsReady()) {
                TriggerListItem t = new TriggerListItem(m_TortevoTrigger.m_Triggers.get(i).m_TriggerName, m_TortevoTrigger.GetDateCreatedString(i+1), m_TortevoTrigger.m_Triggers.get(i).m_TriggerId, m_TortevoID);
                items.add(t);
            }
        }
    }

    public enum TortevoSiteStatus {VS_DETECTED, VS_CONFIRMED, VS_UPDATING_TRIGGER}

    /**
     * Enums serialize by constant name, so renaming a constant breaks reading sites that were
     * saved under the old name.
     */
    public enum NoiseSensitivityLevel {SILENT, QUIET, NOISEY}

    public void AddTrigger() {
        // At MaximumTortevoTriggers (5) the call does nothing and reports nothing.
        if (m_TortevoTrigger.m_Triggers.size()<MaximumTortevoTriggers)
            m_TortevoTrigger.AddTrigger();
    }

    public int GetFreeTriggerId() {
        return m_TortevoTrigger.GetFreeId();
    }

    public int GetNumberTriggers() {
        return m_TortevoTrigger.m_Triggers.size();
    }

    /**
     * Removes only the first trigger whose m_TriggerId matches and returns false when none
     * matches. The break is required because size was read before the loop, and continuing after a
     * removal would index past the shortened list.
     */
    public boolean RemoveTrigger(int TriggerId) {
        boolean retVal = false;
        int size = m_TortevoTrigger.m_Triggers.size();
        for (int i=0; i<size; i++)
            if (m_TortevoTrigger.m_Triggers.get(i).m_TriggerId==TriggerId) {
                m_TortevoTrigger.RemoveTrigger(i);
                retVal = true;
                break;
            }
        return retVal;
    }

    /**
     * position is a list index, not a trigger ID. An index at or beyond the size is ignored
     * without any notice.
     */
    void ChangeTriggerName(int position, String NewTriggerName) {
        if (m_TortevoTrigger.m_Triggers.size()>position)
            m_TortevoTrigger.m_Triggers.get(position).m_TriggerName = NewTriggerName;
    }
}

/*
 * Reads and writes calendar events and their reminders through the calendar content provider,
 * converting between numeric recurrence codes and RRULE strings. A single lazily created instance
 * holds the ContentResolver taken from LaunchActivity, so that activity must exist before first
 * use. Events and reminder rows are linked by event id. Adding or updating an alarmed event also
 * writes a reminder row, and reading events subtracts the reminder minutes from the start time.
 * xfTimetoMsTime also records which occurrence of its weekday the date is, and recurrenceToRrule
 * reads that value for the monthly-by-weekday rule, so the time conversion must run before that
 * rule is built.
 */
package com.talridex.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.talridex.activity.LaunchActivity;
import com.talridex.base.BaseConstant;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历/日程操作工具类
 */
public class CalendarController implements BaseConstant {

    /**
     * Created on the first getInstance call; creation is not synchronized.
     */
    private static CalendarController instance = null;
    /* ------------- 时间/周期/提醒枚举类 --------------------- */
    private static final int XF_ALARM_ONE_TIME        = 0;
    /**
     * Recurrence codes as received from callers; code 0 means a single event with no RRULE.
     */
    private static final int XF_ALARM_DAYLY           = 1;
    private static final int XF_ALARM_WEEKLY          = 2;
    private static final int XF_ALARM_MONTHLY         = 3;
    private static final int XF_ALARM_YEARLY          = 4;
    private static final int XF_ALARM_MONTHLY_ON_DAY  = 5;

    private static final String EVENT_ALARM_DAILY   = "DAILY";
    private static final String EVENT_ALARM_WEEKLY  = "WEEKLY";
    private static final String EVENT_ALARM_MONTHLY = "MONTHLY";
    private static final String EVENT_ALARM_YEARLY  = "YEARLY";
    /**
     * Indexed by Date.getDay(), where 0 is Sunday, so the order must start with Sunday.
     */
    private static final String[] WEEKDAY_VALUES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /*--------------------日历事件相关表常量值-------------------------------------------*/
    /** 日历事件URI */
    private static final Uri EVENTS_URI = Uri.parse("content://calendar/events");
    /** 提醒事件URI */
    private static final Uri REMINDER_URI = Uri.parse("content://calendar/reminders");
    /* -----------------------日历事件表操作字段名--------------------------- */
    /** 事件ID */
    private static final String EVENT_COLUMN_ID = "_id";
    /** 事件所属日历ID */
    private static final String EVENT_COLUMN_CALENDARID = "calendar_id";
    /** 事件开始时间 */
    private static final String EVENT_COLUMN_DTSTART = "dtstart";
    /** 事件结束时间 */
    private static final String EVENT_COLUMN_DTEND = "dtend";
    /** 事件持续时间 */
    private static final String EVENT_COLUMN_DURATION = "duration";
    /** 事件加提醒标志 */
    private static final String EVENT_COLUMN_ALARMED = "hasAlarm";
    /** 事件重复规则 */
    private static final String EVENT_COLUMN_RRULE = "rrule";
    /** 事件描述 */
    private static final String EVENT_COLUMN_DESCRIPTION = "description";
    /** 事件标题 */
    private static final String EVENT_COLUMN_TITLE = "title";
    /** 事件最后时间 */
    private static final String EVENT_COLUMN_LASTDATE = "lastDate";
    /* -----------------------提醒事件表操作字段名--------------------------- */
    private static final String REMINDER_COLUMN_ID = "_id";
    /** 提醒的事件ID */
    private static final String REMINDER_COLUMN_EVENTID = "event_id";
    /** 事件提前提醒时间 */
    private static final String REMINDER_COLUMN_MINUTES = "minutes";

    /***
     * 内容解析者
     */
    private ContentResolver resolver;

    /**
     * The occurrence of the weekday within its month from the last xfTimetoMsTime call: 1 to 4, or
     * -1 for the fifth; it starts at 1.
     */
    private int weekInMonth;

    private CalendarController() {
        Activity activity = LaunchActivity.getInstance();
        resolver = activity.getContentResolver();
        weekInMonth = 1;
    }
    public static CalendarController getInstance() {
        if(instance == null){
            instance = new CalendarController();
        }
        return instance;
    }
    /**
     * 功     能 : 将年月日时转换成毫秒
     * 输入参数 : XfTime: 时间信息
     * 输出参数 : 返回值: 转换成的毫秒
     */
    public long xfTimetoMsTime(int year, int month,
                               int day, int hour, int minutes, int second, int milis) {
        // Starts from the current time in the default time zone; every field below is then
        // overwritten.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        // Callers pass 1-based months while Calendar counts from 0, so March (3) becomes 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, milis);
        // Days 29 to 31 are the fifth such weekday of their month; 5 becomes -1, which RRULE BYDAY
        // reads as the last one in the month.
        weekInMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        if (weekInMonth == 5) {
            weekInMonth = -1;
        }

        Date date = calendar.getTime();
        
        return date.getTime();
    }


    private String recurrenceToRrule(long startTime, int recurrence) {
        String rrule = null;
        Date date = new Date(startTime);
        // Both values use the default time zone: getDay gives 0 for Sunday through 6 for Saturday,
        // and getDate gives the day of the month.
        int dayInWeek = date.getDay();
        int dateTime = date.getDate();
        switch (recurrence) {
            case XF_ALARM_DAYLY:
                rrule = "FREQ=" + EVENT_ALARM_DAILY + ";WKST=SU";
                break;
            case XF_ALARM_WEEKLY:
                // E.g. a start on a Wednesday gives "FREQ=WEEKLY;WKST=SU;BYDAY=WE".
                rrule = "FREQ=" + EVENT_ALARM_WEEKLY
                        + ";WKST=SU;BYDAY=" + WEEKDAY_VALUES[dayInWeek];
                break;
            case XF_ALARM_MONTHLY:
                // E.g. a start on the 14th gives "FREQ=MONTHLY;WKST=SU;BYMONTHDAY=14".
                rrule = "FREQ=" + EVENT_ALARM_MONTHLY
                        + ";WKST=SU;BYMONTHDAY=" + dateTime;
                break;
            case XF_ALARM_YEARLY:
                rrule = "FREQ=" + EVENT_ALARM_YEARLY + ";WKST=SU";
                break;
            case XF_ALARM_MONTHLY_ON_DAY:
                // Joins the stored weekInMonth with the weekday; a start on the second Tuesday
                // gives "BYDAY=2TU", and one on a fifth Friday gives "BYDAY=-1FR".
                rrule = "FREQ=" + EVENT_ALARM_MONTHLY
                        + ";WKST=SU;BYDAY=" + weekInMonth + WEEKDAY_VALUES[dayInWeek];
                break;
            // Code 0 and unknown codes leave rrule null, so the stored event does not repeat.
            default:
                break;
        }
        return rrule;
    }

    /**
     * Matches by substring in this order. Any MONTHLY rule, including one built by weekday, maps
     * back to 3, and a null or unmatched rule maps to 0.
     */
    private int rruleToRecurrence(String rrule) {
        int recurrence = XF_ALARM_ONE_TIME;
        if (rrule != null) {
            if (rrule.contains(EVENT_ALARM_DAILY)) {
                recurrence = XF_ALARM_DAYLY;
            } else if (rrule.contains(EVENT_ALARM_WEEKLY)) {
                recurrence = XF_ALARM_WEEKLY;
            } else if (rrule.contains(EVENT_ALARM_MONTHLY)) {
                recurrence = XF_ALARM_MONTHLY;
            } else if (rrule.contains(EVENT_ALARM_YEARLY)) {
                recurrence = XF_ALARM_YEARLY;
            }
        }
        return recurrence;
    }

    /**
     * 功     能 : 获取事件的提醒时间
     * 输入参数 : id:      事件ID
     * 输出参数 : 无
     * 返 回  值: 提醒时间，单位分钟
     */
    private int getRemindMinuteForEvent(int Id) {
        String[] proj = { REMINDER_COLUMN_EVENTID, REMINDER_COLUMN_MINUTES };
        // The int event id is concatenated into the selection. Only the first matching row's
        // minutes are used, and 0 is returned when the event has no reminder.
        String where = REMINDER_COLUMN_EVENTID + "=" + Id + " and " + REMINDER_COLUMN_MINUTES + " is not null";
        int minutes = 0;
        Cursor c = resolver.query(REMINDER_URI, proj, where, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                minutes = c.getInt(c.getColumnIndexOrThrow(REMINDER_COLUMN_MINUTES));
            }
            c.close();
        }
        return minutes;
    }


    /**
     * 功     能 : 更新事件的提醒时间
     * 输入参数 : id:      事件ID
     *            minutes: 更新提醒事件为minutes
     * 输出参数 : 无
     */
    private void updateRemindMinuteForEvent(int Id, int minutes) {
        String[] proj = { REMINDER_COLUMN_EVENTID, REMINDER_COLUMN_ID };
        // Updates the first reminder row of the event, addressed by its own row id, or inserts a
        // new row when the event has none.
        String reminderWhere = REMINDER_COLUMN_EVENTID + "=" + Id;
        Cursor reminderCur = resolver.query(REMINDER_URI, proj,
                reminderWhere, null, null);
        ContentValues newReminderValues = new ContentValues();
        if (reminderCur != null && reminderCur.moveToFirst()) {
            int reminderID = reminderCur.getInt(
                    reminderCur.getColumnIndexOrThrow(REMINDER_COLUMN_ID));
            reminderCur.close();
            Uri uri = Uri.withAppendedPath(REMINDER_URI, Integer.toString(reminderID));
            ContentValues updateReminderValues = new ContentValues();
            updateReminderValues.put(REMINDER_COLUMN_MINUTES, minutes);
            resolver.update(uri, updateReminderValues, null, null);
        } else {
            newReminderValues.put(REMINDER_COLUMN_EVENTID, Id);
            newReminderValues.put(REMINDER_COLUMN_MINUTES, minutes);
            resolver.insert(REMINDER_URI, newReminderValues);
        }
    }

    /**
     * 功     能 : 获取指定时间区间的事件列表
     * 输入参数 : begin:     开始时间
     *            end :      结束时间
     * 输出参数 : 无
     * 返 回  值: 区间内的事件列表
     **/
    public CalendarItem[] getItemsBetween(long begin, long end) {
        String[] proj = {
                EVENT_COLUMN_DTSTART, EVENT_COLUMN_DTEND,
                EVENT_COLUMN_ALARMED, EVENT_COLUMN_TITLE,
                EVENT_COLUMN_DESCRIPTION, EVENT_COLUMN_RRULE,
                EVENT_COLUMN_ID };
        // Only events in selected calendars that start at or after begin and end at or before end
        // are returned; events crossing either bound are left out.
        String where = "selected=1 and "+EVENT_COLUMN_DTSTART+">=? and "+EVENT_COLUMN_DTEND+"<=?";
        String strBegin = String.valueOf(begin);
        String strEnd = String.valueOf(end);
        String[] args = {strBegin, strEnd};
        Cursor cur = resolver.query(EVENTS_URI, proj, where, args, null);
        CalendarItem[] eventArray = null;
        if (cur == null) {
            return eventArray;
        }
        int count = cur.getCount();

        // Returns null, not an empty array, when the query fails or finds no rows.
        if (!cur.moveToFirst() || count == 0) {
            cur.close();
            return eventArray;
        }
        eventArray = new CalendarItem[count];
        int i=0;
        do {
            long tmpStartTime = cur.getLong(
                    cur.getColumnIndexOrThrow(EVENT_COLUMN_DTSTART));
            long tmpEndTime = cur.getLong(
                    cur.getColumnIndex(EVENT_COLUMN_DTEND));
            int tmpHasAlarm = cur.getInt(
                    cur.getColumnIndex(EVENT_COLUMN_ALARMED));
            String tmpName = cur.getString(
                    cur.getColumnIndex(EVENT_COLUMN_TITLE));
            String tmpDesc = cur.getString(
                    cur.getColumnIndex(EVENT_COLUMN_DESCRIPTION));
            String tmpRrule = cur.getString(cur.getColumnIndex(
                    EVENT_COLUMN_RRULE));
            int tmpEventId = cur.getInt(cur
                    .getColumnIndex(EVENT_COLUMN_ID));

            // Alarm time is the start minus the reminder minutes in ms; e.g. start 36,000,000 with
            // 15 minutes gives 36,000,000 - 900,000 = 35,100,000. Each row costs one extra
            // reminder query.
            CalendarItem eventItem = new CalendarItem(
                    String.valueOf(tmpEventId),tmpHasAlarm, tmpStartTime - 60 * 1000 * getRemindMinuteForEvent(tmpEventId),tmpStartTime,
                    tmpEndTime, tmpName, tmpDesc,rruleToRecurrence(tmpRrule));


            eventArray[i++] = eventItem;
        } while (cur.moveToNext());
        cur.close();
        return eventArray;
    }

    /**
     * 功     能 : 更新指定事件id对应的事件内容
     * 输入参数 : 与{@link CalendarItem}相同
     * 输出参数 : 无
     * 返 回  值: 成功：0，失败：-1
     */
    public int updateItem(String id,
                          int alarmed, String notes,
                          long startTime, long duration, String name,
                          int preminder,int recurrence) {

        // The values are built before the id is checked, and the recurrence rule uses startTime as
        // passed.
        ContentValues cv = createContentValues(alarmed, notes, startTime, duration, name, recurrence);

        String[] proj = { EVENT_COLUMN_ID };
        try{
            // Rejects ids that are not integers, so only a number is concatenated into the
            // selection below.
            Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }

        String where = "selected=1 and events" + "." + EVENT_COLUMN_ID + "=" + id;
        Cursor cur = resolver.query(EVENTS_URI, proj, where, null, null);
        // -1 when no event with this id exists in a selected calendar.
        if (cur == null || cur.getCount() == 0) {
            return -1;
        }
        cur.close();

        Uri eventUri = Uri.withAppendedPath(EVENTS_URI, id);

        int result = resolver.update(eventUri, cv, null, null);
        // Reminder minutes are written only when the event is alarmed.
        if (alarmed==1){
            updateRemindMinuteForEvent(Integer.valueOf(id), preminder);
        }
        // update returns the number of changed rows; any positive count maps to 0.
        return result > 0 ? 0 : -1;
    }

    /**
     * 功     能 : 创建缓存{@code ContentValues}
     * 输入参数 : 与{@link CalendarItem}相同
     * 输出参数 : 无
     * 返 回  值: 缓存{@code ContentValues}
     */
    private ContentValues createContentValues(int alarmed, String notes,
                                              long startTime, long duration,
                                              String name,int recurrence) {
        // The value passed as duration is used as the end time in ms: it fills dtend and lastDate,
        // and the ISO duration is end minus start in seconds; e.g. start 0 and duration 5,400,000
        // give "P5400S".
        String rrule = recurrenceToRrule(startTime,recurrence);
        ContentValues cv = new ContentValues();
        cv.put(EVENT_COLUMN_TITLE, name);
        cv.put(EVENT_COLUMN_DESCRIPTION, notes);
        cv.put(EVENT_COLUMN_DTSTART, startTime);
        cv.put(EVENT_COLUMN_DTEND, duration);
        cv.put(EVENT_COLUMN_ALARMED, alarmed);
        cv.put(EVENT_COLUMN_RRULE,rrule);
        cv.put(EVENT_COLUMN_DURATION,"P"+((duration-startTime)/1000)+"S");
        cv.put(EVENT_COLUMN_LASTDATE,duration);
        return cv;
    }

    /**
     * 功     能 : 向日程表添加一项
     * 输入参数 : 与{@link CalendarItem}相同
     * 输出参数 : xfId：添加的事件ID
     * 返 回  值: 成功：xfId，失败：null
     */
    public String appendItem(
            int alarmed, String notes,
            long startTime, long duration, String name,int preminder, int recurrence) {
        int xfId = -1;
        ContentValues cv = createContentValues(alarmed, notes, startTime, duration, name, recurrence);
        // New events are placed in calendar id 1.
        cv.put(EVENT_COLUMN_CALENDARID, 1);

        Uri result = null;
        try {
            // Any provider exception returns null without adding a reminder.
            result = resolver.insert(EVENTS_URI, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String lastPathSegment=result.getLastPathSegment();
        // The URI returned by the provider ends with the new row id, which is both parsed here and
        // returned as the string id.
        xfId = Integer.parseInt(lastPathSegment);

        if (xfId == -1) {
            lastPathSegment =null;
        } else {
            if (alarmed == 1) {
                // Reuses cv for the reminder row after clearing the event values.
                cv.clear();
                cv.put(REMINDER_COLUMN_EVENTID, Integer.valueOf(xfId));
                cv.put(REMINDER_COLUMN_MINUTES, preminder);
                resolver.insert(REMINDER_URI, cv);
            }
        }
        return lastPathSegment;
    }

    /**
     * 功     能 : 删除事件
     * 输入参数 : id     事件ID
     * 输出参数 : 无
     * 返 回  值: 成功：0，失败：-1
     */
    public int deleteItem(String id) {
        // Deletes by appending the id to the events URI; when no row is deleted, e.g. for an
        // unknown id, -1 is returned.
        Uri eventIdUri = Uri.withAppendedPath(EVENTS_URI, id);
        int DeleteCount = resolver.delete(eventIdUri, null, null);
        return DeleteCount == 0 ? -1 : 0;
    }

}

/*
 * Immutable record of one calendar event, filled by a single constructor call and read only
 * through getters. Every field is final, so a changed event needs a new object.
 */
package com.talridex.device;

/**
 * 一个日历事件，顺序同 CalendarController 的查询结果。CalendarController 创建，引擎读取。
 */
public final class CalendarItem {
    private final String id;
    /** 是否设了提醒：1 有，0 无 */
    private final int alarmed;
    /** 提醒时间，毫秒 */
    private final long alarmTime;
    private final long startTime;
    private final long endTime;
    private final String name;
    private final String description;
    /** 重复方式，CalendarController.rruleToRecurrence 的结果 */
    private final int recurrence;

    /**
     * The arguments follow the field order. Several share a type, such as the three longs and the
     * three Strings, so two swapped arguments still compile but store the wrong values.
     */
    public CalendarItem(String id, int alarmed, long alarmTime, long startTime, long endTime,
            String name, String description, int recurrence) {
        this.id = id;
        this.alarmed = alarmed;
        this.alarmTime = alarmTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.description = description;
        this.recurrence = recurrence;
    }

    public String getId() {
        return id;
    }

    public int getAlarmed() {
        return alarmed;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getRecurrence() {
        return recurrence;
    }
}

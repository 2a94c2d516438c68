/*
 * Holds a time window as start and end strings in "HH:mm" form, plus their hours and minutes as
 * integers, which parseTimes derives and toString prints.
 */
package com.oz.alarm;

public class TimeWindow {
    /**
     * 开始时间
     *
     * 格式：HH:mm
     *
     */
    private String start;

    /**
     * 结束时间
     *
     * 格式：HH:mm
     *
     */
    private String end;

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * Leaves start and end null and every number 0; parseTimes needs both strings set first.
     */
    public TimeWindow() {
        super();
    }

    public TimeWindow(String start, String end) {
        super();
        this.start = start;
        this.end = end;
        parseTimes();
    }

    /**
     * Splits each string at the colon, so "08:30" gives startHour 8 and startMinute 30; a string
     * without a colon or with non-numeric parts throws.
     */
    public void parseTimes() {
        String[] startTimes = start.split(":");
        String[] endTimes = end.split(":");
        startHour = Integer.valueOf(startTimes[0]);
        startMinute = Integer.valueOf(startTimes[1]);
        endHour = Integer.valueOf(endTimes[0]);
        endMinute = Integer.valueOf(endTimes[1]);
    }

    @Override
    public String toString() {
        return "TimeWindow{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                '}';
    }
}

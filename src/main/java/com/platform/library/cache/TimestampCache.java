/*
 * Keeps four millisecond timestamps per uuid in a shared static map and builds the event records
 * that go to ReporterManager. Every report method reads the token, device id and version code
 * through CommonDeviceUtil with the ContextHolder app context. It copies those and its string
 * arguments into a record and passes the record to one ReporterManager insert method. reportEvent,
 * reportStartEvent, reportEndEvent and reportLifecycleEvent first stamp the current time into the
 * first, second, third and fourth slot of the uuid's Entry. reportGatedEvent sends only once
 * reportEndEvent has stamped the third slot for the same uuid, so the calls depend on that order.
 */
package com.platform.library.cache;

import com.platform.library.context.ContextHolder;
import com.platform.library.report.ReporterManager;
import com.platform.library.utils.CommonDeviceUtil;

import java.util.WeakHashMap;

/**
 * Per-uuid timestamps and reporting of event records.
 */
public class TimestampCache {
    /**
     * entries
     */
    protected static WeakHashMap<String, Entry> entries = new WeakHashMap<>();

    /**
     * Timestamps recorded for one uuid.
     */
    public static class Entry {
        /**
         * Each slot stays at the long default 0 until a record method or setFirstTime writes it,
         * and 0 is what the getters and hasThirdTime read as "not recorded".
         */
        public long fourthTime;

        public long thirdTime;

        public long secondTime;

        public long firstTime;

    }

    /**
     * Returns 0 both for an unknown uuid and for a known one whose firstTime was never set, so
     * callers cannot tell the two apart; the other getters behave the same way.
     */
    public static long getFirstTime(String uuid) {
        if (entries.get(uuid) != null) {
            return entries.get(uuid).firstTime;
        }
        return 0;
    }

    public static long getSecondTime(String uuid) {
        if (entries.get(uuid) != null) {
            return entries.get(uuid).secondTime;
        }
        return 0;
    }

    public static long getThirdTime(String uuid) {
        if (entries.get(uuid) != null) {
            return entries.get(uuid).thirdTime;
        }
        return 0;
    }

    /**
     * Records the current time as firstTime of the uuid's entry
     *
     * @param uuid uuid
     */
    private static void recordFirstTime(String uuid) {
        // An existing Entry keeps its other slots and only firstTime is overwritten; for a new
        // uuid a fresh Entry is stored with the other three slots at 0.
        if (entries.get(uuid) != null) {
            entries.get(uuid).firstTime = System.currentTimeMillis();
        } else {
            Entry entry = new Entry();
            entry.firstTime = System.currentTimeMillis();
            entries.put(uuid, entry);
        }
    }

    /**
     * Records the current time as secondTime of the uuid's entry
     *
     * @param uuid uuid
     */
    private static void recordSecondTime(String uuid) {
        if (entries.get(uuid) != null) {
            entries.get(uuid).secondTime = System.currentTimeMillis();
        } else {
            // Example: reportStartEvent on an unseen uuid lands here, leaving an Entry whose
            // secondTime is now and whose first, third and fourth times are 0.
            Entry entry = new Entry();
            entry.secondTime = System.currentTimeMillis();
            entries.put(uuid, entry);
        }
    }

    /**
     * Records the current time as thirdTime of the uuid's entry
     *
     * @param uuid uuid
     */
    private static void recordThirdTime(String uuid) {
        if (entries.get(uuid) != null) {
            entries.get(uuid).thirdTime = System.currentTimeMillis();
        } else {
            Entry entry = new Entry();
            entry.thirdTime = System.currentTimeMillis();
            entries.put(uuid, entry);
        }
    }

    /**
     * thirdTime is 0 or not
     *
     * @param uuid uuid
     * @return boolean
     */
    private static boolean hasThirdTime(String uuid) {
        // True only when the uuid has an Entry and its thirdTime is non-zero. An Entry created by
        // reportStartEvent alone gives false, and so does a dropped weak entry.
        return !(entries.get(uuid) == null || entries.get(uuid).thirdTime == 0);
    }

    /**
     * Records the current time as fourthTime of the uuid's entry
     *
     * @param uuid uuid
     */
    private static void recordFourthTime(String uuid) {
        if (entries.get(uuid) != null) {
            entries.get(uuid).fourthTime = System.currentTimeMillis();
        } else {
            Entry entry = new Entry();
            entry.fourthTime = System.currentTimeMillis();
            entries.put(uuid, entry);
        }
    }

    /**
     * Sets firstTime of the uuid's entry
     *
     * @param uuid uuid
     * @param time time
     */
    public static void setFirstTime(String uuid, long time) {
        // Stores the given value as is, replacing any time recordFirstTime wrote; passing 0 makes
        // getFirstTime report the slot as unset again.
        if (entries.get(uuid) != null) {
            entries.get(uuid).firstTime = time;
        } else {
            Entry entry = new Entry();
            entry.firstTime = time;
            entries.put(uuid, entry);
        }
    }

    public static void reportEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, String load_times, String eventType) {
        // Token, device id and version code are fetched on every call rather than cached, so a
        // token stored later is picked up by the next report.
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        // Appending "" turns the version code into the String the record setter takes.
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        // Overwritten on every call, so getFirstTime returns the time of the most recent
        // reportEvent for this uuid, not the first one.
        recordFirstTime(uuid);
        EventLogRecord record = new EventLogRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setEventType(eventType);
        record.setSysTime(sysTime);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setLoadTimes(load_times);
        record.setReadTime(read_time);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertRequest(record);
    }

    /**
     * Touches no timestamp and is the only report method that carries an int code; its FailRecord
     * goes through insertFail.
     */
    public static void reportCodedEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, int code, String load_times, String eventType) {
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        FailRecord record = new FailRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setEventType(eventType);
        record.setLoadTimes(load_times);
        record.setSysTime(sysTime);
        record.setReadTime(read_time);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        record.setCode(code);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertFail(record);
    }

    public static void reportGatedEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, String load_times, String eventType, String view_tm1) {
        // Returns silently without building a record unless reportEndEvent has already stamped
        // thirdTime for this uuid and the Entry is still in the map.
        if (!hasThirdTime(uuid)) {
            return;
        }
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        GatedEventRecord record = new GatedEventRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setViewTm1(view_tm1);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setEventType(eventType);
        record.setSysTime(sysTime);
        record.setReadTime(read_time);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        record.setLoadTimes(load_times);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertValid(record);
    }

    public static void reportStartEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, String load_times, String eventType) {
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        // Stamps secondTime before the record is sent through insertFill; the record itself
        // carries only the caller's sysTime, not this stamp.
        recordSecondTime(uuid);
        ActivationRecord record = new ActivationRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setEventType(eventType);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setLoadTimes(load_times);
        record.setSysTime(sysTime);
        record.setReadTime(read_time);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertFill(record);
    }

    public static void reportEndEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, String load_times, String eventType, String view_tm1) {
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        // Stamping thirdTime here is what opens the gate in reportGatedEvent for this uuid.
        recordThirdTime(uuid);
        EventEndRecord record = new EventEndRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setViewTm1(view_tm1);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setEventType(eventType);
        record.setSysTime(sysTime);
        record.setReadTime(read_time);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        record.setLoadTimes(load_times);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertShow(record);
    }

    public static void reportLifecycleEvent(String sysTime, String uuid, String read_time, String play_times, String consume_times, String required_times, String load_times, String eventType, String view_tm1) {
        String token = CommonDeviceUtil.getToken(ContextHolder.getAppContext());
        String deviceId = CommonDeviceUtil.getDeviceId(ContextHolder.getAppContext());
        String app_version = CommonDeviceUtil.getVersionCode(ContextHolder.getAppContext()) + "";
        // fourthTime has no getter in this class, so it can only be read through the protected
        // entries map.
        recordFourthTime(uuid);
        ClickRecord record = new ClickRecord();
        record.setConsumeTimes(consume_times);
        record.setPlayTimes(play_times);
        record.setDeviceId(deviceId);
        record.setAppVersion(app_version);
        record.setEventType(eventType);
        record.setSysTime(sysTime);
        record.setReadTime(read_time);
        record.setViewTm1(view_tm1);
        record.setRequiredTimes(required_times);
        record.setUuid(uuid);
        record.setToken(token);
        record.setLoadTimes(load_times);
        ReporterManager.getInstance(ContextHolder.getAppContext()).insertClick(record);
    }
}

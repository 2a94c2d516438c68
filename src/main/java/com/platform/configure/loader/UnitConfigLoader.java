/*
 * Builds ad unit configurations from server responses and caches them through PrefUtils in the
 * spu_id store, as one JSON string per unit id plus a save time. loadUnits seeds that cache once
 * from a response string passed in and then refreshes all units from the network. fetchUnit
 * answers a single request from the cache or the network, choosing by the stored expiry and the
 * per-unit l_f value. Both paths group each unit's waterfall entries into levels sorted by level
 * number. The three parse helpers turn the JSON extend strings into strategies, extras and further
 * preference entries that fetchUnit reads later.
 */
package com.platform.configure.loader;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.core.service.EventReporter;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.LibraryConfig;
import com.platform.library.loader.PlmAllLoader;
import com.platform.library.loader.PlmRealLoader;
import com.platform.library.loader.response.plm.PlmList;
import com.platform.library.loader.response.plm.PlmResponse;
import com.platform.library.loader.response.plm.PlmWaterfall;
import com.platform.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitConfigLoader {
    /**
     * Base callback with empty methods, so a caller overrides only the events it needs; fetchUnit
     * delivers at most one unit through it, and sends an error only while no unit has been
     * delivered.
     */
    public static class LoaderCallback {
        public void onUnit(AdUnit unit) {
        }

        public void onError(int code, String message) {
        }
    }

    /**
     * Seeds the cache only once: when the app_local_inited preference is nonzero it returns at
     * once. Otherwise it parses data, stores every unit it lists, sets the flag, and then asks the
     * network for all units.
     */
    public static void loadUnits(String data) {
        //是否初始化
        if (PrefUtils.getInt2(ContextHolder.getAppContext(), "spu_id", "app_local_inited", 0) != 0) {
            return;
        }
        //转
        PlmResponse response = JSON.parseObject(data, PlmResponse.class);
        List<PlmList> lists = response.getList();
        for (PlmList list : lists) {

            // Each list entry becomes one AdUnit, stamped with the app id from LibraryConfig
            // rather than one from the response.
            AdUnit unit = new AdUnit();
            unit.setAppId(LibraryConfig.appId);
            unit.setUnitId(list.getUnit_id());

            // Groups this unit's waterfall entries by level number: the first entry for a level
            // creates the AdLevel, and later entries with the same number join its placement list
            // in response order.
            Map<Integer, AdLevel> levelMap = new HashMap<>();

            List<PlmWaterfall> waterfalls = list.getWaterfall();
            for (PlmWaterfall obj : waterfalls) {
                // Example: entries at levels 2, 1, 2 give two levels, with level 2 holding the
                // first and third entries.
                if (levelMap.get(obj.getLevel()) != null) {
                    AdLevel level = levelMap.get(obj.getLevel());
                    AdPlacement placement = new AdPlacement();
                    placement.setAdapter(obj.getClass_name());
                    placement.setAppId(obj.getAppId());
                    placement.setSolt_id(obj.getSolt_id());
                    placement.setPrice(obj.getPrice());
                    placement.setPlacementId(obj.getPid());
                    placement.setAdType(obj.getAdType());
                    placement.setAdFrom(obj.getAd_from());
                    AdStrategy strategy = new AdStrategy();
                    // The show-limit and interval keys in the entry's own extend go to the
                    // placement's strategy, and every other key lands in its extras.
                    parsePlacementExtras(obj.getExtend(), placement, strategy);
                    placement.setStrategy(strategy);
                    level.getPlacementList().add(placement);
                } else {
                    AdLevel level = new AdLevel();
                    level.setLevel(obj.getLevel());

                    AdStrategy levelStrategy = new AdStrategy();
                    // The level strategy is read from the unit's extend, not the entry's, so every
                    // level of a unit gets the same layer_timeout.
                    parseLevelExtras(list.getExtend(), level, levelStrategy);
                    level.setStrategy(levelStrategy);

                    AdPlacement placement = new AdPlacement();
                    placement.setAdapter(obj.getClass_name());
                    placement.setAppId(obj.getAppId());
                    placement.setSolt_id(obj.getSolt_id());
                    placement.setPrice(obj.getPrice());
                    placement.setPlacementId(obj.getPid());
                    placement.setAdType(obj.getAdType());
                    placement.setAdFrom(obj.getAd_from());
                    AdStrategy strategy = new AdStrategy();
                    parsePlacementExtras(obj.getExtend(), placement, strategy);
                    placement.setStrategy(strategy);
                    level.getPlacementList().add(placement);
                    levelMap.put(obj.getLevel(), level);
                }
            }
            // HashMap iteration order is unspecified, so the levels are copied out and sorted
            // next.
            for (AdLevel level : levelMap.values()) {
                unit.getLevelList().add(level);
            }

            // Sorts levels ascending by level number, so levels 3, 1, 2 end up as 1, 2, 3.
            Collections.sort(unit.getLevelList(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareLevels((AdLevel) o1, (AdLevel) o2);
                }

                public int compareLevels(AdLevel a, AdLevel b) {
                    if (a.getLevel() > b.getLevel()) {
                        return 1;
                    } else if (a.getLevel() < b.getLevel()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            //初始化策略
            AdStrategy strategy = new AdStrategy();
            // This must run after setUnitId, because parseUnitExtras builds the _to, _lf and _vs
            // preference keys from the unit id.
            parseUnitExtras(list.getExtend(), unit, strategy);
            unit.setStrategy(strategy);
            //转json
            String json = JSON.toJSONString(unit);

            // The unit JSON is stored under the bare unit id and its save time under the id plus
            // _dt; fetchUnit compares that time with the _to expiry to judge freshness.
            PrefUtils.putString(ContextHolder.getAppContext(), "spu_id", list.getUnit_id(), json);
            PrefUtils.putLong(ContextHolder.getAppContext(), "spu_id", list.getUnit_id() + "_dt", System.currentTimeMillis());
        }
        EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, "none-local");

        // The flag is set before the network refresh completes, so a failed refresh does not make
        // the seed run again.
        PrefUtils.putInt(ContextHolder.getAppContext(), "spu_id", "app_local_inited", 1);

        // Fetches every unit from the network. On success each unit is rebuilt in the same way as
        // above and overwrites its stored JSON and save time.
        new PlmAllLoader(ContextHolder.getAppContext()).load(1001, new ResponseCallback<PlmResponse>() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, PlmResponse response) {
                //转
                if (response == null || response.getList() == null) {
                    // A null response or list leaves the data stored from the first pass in place.
                    EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, "none-cloud", 90001, "");
                    return;
                }
                List<PlmList> lists = response.getList();
                for (PlmList list : lists) {

                    AdUnit unit = new AdUnit();
                    unit.setAppId(LibraryConfig.appId);
                    unit.setUnitId(list.getUnit_id());

                    Map<Integer, AdLevel> levelMap = new HashMap<>();

                    List<PlmWaterfall> waterfalls = list.getWaterfall();
                    for (PlmWaterfall obj : waterfalls) {
                        if (levelMap.get(obj.getLevel()) != null) {
                            AdLevel level = levelMap.get(obj.getLevel());

                            AdPlacement placement = new AdPlacement();
                            placement.setAdapter(obj.getClass_name());
                            placement.setSolt_id(obj.getSolt_id());
                            placement.setAppId(obj.getAppId());
                            placement.setPrice(obj.getPrice());
                            placement.setPlacementId(obj.getPid());
                            placement.setAdType(obj.getAdType());
                            placement.setAdFrom(obj.getAd_from());
                            AdStrategy strategy = new AdStrategy();
                            parsePlacementExtras(obj.getExtend(), placement, strategy);
                            placement.setStrategy(strategy);
                            level.getPlacementList().add(placement);

                        } else {
                            AdLevel level = new AdLevel();
                            level.setLevel(obj.getLevel());

                            //初始化策略
                            AdStrategy levelStrategy = new AdStrategy();
                            parseLevelExtras(list.getExtend(), level, levelStrategy);
                            level.setStrategy(levelStrategy);


                            AdPlacement placement = new AdPlacement();
                            placement.setAdapter(obj.getClass_name());
                            placement.setAppId(obj.getAppId());
                            placement.setSolt_id(obj.getSolt_id());
                            placement.setPrice(obj.getPrice());
                            placement.setPlacementId(obj.getPid());
                            placement.setAdType(obj.getAdType());
                            placement.setAdFrom(obj.getAd_from());
                            AdStrategy strategy = new AdStrategy();
                            parsePlacementExtras(obj.getExtend(), placement, strategy);
                            placement.setStrategy(strategy);
                            level.getPlacementList().add(placement);

                            levelMap.put(obj.getLevel(), level);
                        }
                    }
                    for (AdLevel level : levelMap.values()) {
                        unit.getLevelList().add(level);
                    }

                    Collections.sort(unit.getLevelList(), new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareLevels((AdLevel) o1, (AdLevel) o2);
                        }

                        public int compareLevels(AdLevel a, AdLevel b) {
                            if (a.getLevel() > b.getLevel()) {
                                return 1;
                            } else if (a.getLevel() < b.getLevel()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    //初始化策略
                    AdStrategy strategy = new AdStrategy();
                    parseUnitExtras(list.getExtend(), unit, strategy);
                    unit.setStrategy(strategy);

                    //转json
                    String json = JSON.toJSONString(unit);

                    PrefUtils.putString(ContextHolder.getAppContext(), "spu_id", list.getUnit_id(), json);
                    PrefUtils.putLong(ContextHolder.getAppContext(), "spu_id", list.getUnit_id() + "_dt", System.currentTimeMillis());

                }
                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, "none-cloud");

                // Sets the inited flag again; the first pass had already set it to 1.
                PrefUtils.putInt(ContextHolder.getAppContext(), "spu_id", "app_local_inited", 1);

            }

            @Override
            public void onFailure(int requestCode, String message, ErrorInfo error) {

                // Only reports the failure; the units stored by the first pass stay in place.
                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, "none-cloud", error.getCode(), error.getMessage());
            }

            @Override
            public void onFinish(int requestCode) {

            }
        });
    }


    /**
     * Resolves one unit for the caller from the stored JSON or from the network. When l_f is 1, a
     * cached unit is delivered at once, and the network is asked only when it is stale. Otherwise
     * a fresh cache answers alone, and a stale one is queued as a one-second fallback while the
     * network is asked. An empty cache always leads to the network request.
     */
    public static void fetchUnit(final String unitId, final LoaderCallback callback) {
        // This is the expiry in minutes from the unit's expired setting, or 15 when none was
        // stored. It is used as timeout * 60 * 1000 ms, so 15 gives 900,000 ms.
        final int timeout = PrefUtils.getInt2(ContextHolder.getAppContext(), "spu_id", unitId + "_to", 15);
        long lf = PrefUtils.getInt2(ContextHolder.getAppContext(), "spu_id", unitId + "_lf", 0);
        // Defaults to now, so a unit with no stored save time looks fresh (elapsed 0); only a
        // stored value of 0 meets the time == 0 test.
        long time = PrefUtils.getLong2(ContextHolder.getAppContext(), "spu_id", unitId + "_dt", System.currentTimeMillis());

        // Shared by every delivery path below: each unit delivery sets it false, and later paths
        // check it before calling back, so the callback gets at most one unit.
        final ActiveFlag flag = new ActiveFlag(true);
        // In this branch, a parse failure or an empty cache falls through to the network request.
        if (lf == 1) {
            String s = PrefUtils.getString2(ContextHolder.getAppContext(), "spu_id", unitId, "");
            if (!TextUtils.isEmpty(s)) {
                try {
                    AdUnit unit = JSON.parseObject(s, AdUnit.class);
                    if (callback != null) {
                        callback.onUnit(unit);
                        flag.setActive(false);
                        EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "local");
                    }
                    // Example: saved 20 minutes ago with a 15 minute expiry gives 1,200,000 ms >
                    // 900,000 ms. The empty branch then falls through to a network refresh, after
                    // the cached unit was already delivered; a fresh cache returns here.
                    if (time == 0 || System.currentTimeMillis() - time > timeout * 60 * 1000) {

                    } else {
                        return;
                    }
                } catch (Exception e) {
                    EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, unitId, 90002, "local");
                }
            }
        } else {
            // A stale cache with l_f not 1: the cached unit is held back and the network is asked
            // first.
            if (time == 0 || System.currentTimeMillis() - time > timeout * 60 * 1000) {
                String s = PrefUtils.getString2(ContextHolder.getAppContext(), "spu_id", unitId, "");
                if (!TextUtils.isEmpty(s)) {
                    final AdUnit unit = JSON.parseObject(s, AdUnit.class);
                    // new Handler() binds to the calling thread's Looper. After 1000 ms the cached
                    // unit is delivered, but only if the network has not delivered one by then.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && flag.getActive()) {
                                callback.onUnit(unit);
                                flag.setActive(false);
                                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "local");
                            }
                        }
                    }, 1000);
                }

            } else {
                // A fresh cache is answered from storage alone. The return below also runs when
                // parsing fails, so a bad cached entry yields only the 90002 event and no
                // callback.
                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get_start", unitId, "local");
                String s = PrefUtils.getString2(ContextHolder.getAppContext(), "spu_id", unitId, "");
                if (!TextUtils.isEmpty(s)) {
                    try {
                        AdUnit unit = JSON.parseObject(s, AdUnit.class);
                        if (callback != null) {
                            callback.onUnit(unit);
                            flag.setActive(false);
                            EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "local");
                        }
                    } catch (Exception e) {
                        EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, unitId, 90002, "local");
                    }
                    return;
                }
            }
        }

        // Reached when no stored unit answered the request, or when the stored one is stale.
        EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get_start", unitId, "cloud");
        List<String> list = new ArrayList<>();
        list.add(unitId);
        // Requests only this unit id; request code 1001 is passed through to the callbacks.
        new PlmRealLoader(ContextHolder.getAppContext(), list).load(1001, new ResponseCallback<PlmResponse>() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, PlmResponse response) {
                // One AdUnit collects every entry in the response. Each entry overwrites the id,
                // app id and strategy and appends its levels, so with several entries all their
                // levels end up in one list.
                AdUnit unit = new AdUnit();
                // This path reports error 90001 only while no unit has been delivered. It does not
                // clear the flag, so the one-second fallback can still deliver the cached unit
                // afterwards.
                if (response == null || response.getList() == null) {
                    EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, unitId, 90001, "cloud");

                    if (flag.getActive() && callback != null) {
                        callback.onError(90001, "服务端返回为null");
                    }
                    return;
                } else if (response.getList().size() == 0) {
                    // An empty list refreshes the save time, so the existing cache counts as fresh
                    // for another expiry period. If no unit is cached, the unit is unknown to the
                    // server and the callback gets error 90001.
                    PrefUtils.putLong(ContextHolder.getAppContext(), "spu_id", unitId + "_dt", System.currentTimeMillis());

                    // Once a unit has been delivered, nothing more happens here apart from the
                    // save time refresh above.
                    if (callback != null && flag.getActive()) {
                        EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "cloud_null");
                        String s = PrefUtils.getString2(ContextHolder.getAppContext(), "spu_id", unitId, "");
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                unit = JSON.parseObject(s, AdUnit.class);
                                callback.onUnit(unit);
                                flag.setActive(false);
                                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "local_null");
                            } catch (Exception e) {
                                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, unitId, 90002, "local_null");
                            }
                        } else {
                            callback.onError(90001, "服务端无此广告位");
                        }
                    }
                    return;
                }
                List<PlmList> lists = response.getList();
                for (PlmList newAdUnitVO : lists) {
                    unit.setUnitId(newAdUnitVO.getUnit_id());
                    unit.setAppId(LibraryConfig.appId);

                    Map<Integer, AdLevel> levelMap = new HashMap<>();
                    List<PlmWaterfall> waterfalls = newAdUnitVO.getWaterfall();
                    for (PlmWaterfall obj : waterfalls) {
                        if (levelMap.get(obj.getLevel()) != null) {
                            AdLevel level = levelMap.get(obj.getLevel());

                            AdPlacement placement = new AdPlacement();
                            placement.setAdapter(obj.getClass_name());
                            placement.setAppId(obj.getAppId());
                            placement.setSolt_id(obj.getSolt_id());
                            placement.setPrice(obj.getPrice());
                            placement.setPlacementId(obj.getPid());
                            placement.setAdType(obj.getAdType());
                            placement.setAdFrom(obj.getAd_from());

                            AdStrategy strategy = new AdStrategy();
                            parsePlacementExtras(obj.getExtend(), placement, strategy);
                            placement.setStrategy(strategy);

                            level.getPlacementList().add(placement);
                        } else {
                            AdLevel level = new AdLevel();
                            level.setLevel(obj.getLevel());

                            //初始化策略
                            AdStrategy levelStrategy = new AdStrategy();
                            parseLevelExtras(newAdUnitVO.getExtend(), level, levelStrategy);
                            level.setStrategy(levelStrategy);


                            AdPlacement placement = new AdPlacement();
                            placement.setAdapter(obj.getClass_name());
                            placement.setAppId(obj.getAppId());
                            placement.setSolt_id(obj.getSolt_id());
                            placement.setPrice(obj.getPrice());
                            placement.setPlacementId(obj.getPid());
                            placement.setAdType(obj.getAdType());
                            placement.setAdFrom(obj.getAd_from());

                            AdStrategy strategy = new AdStrategy();
                            parsePlacementExtras(obj.getExtend(), placement, strategy);
                            placement.setStrategy(strategy);

                            level.getPlacementList().add(placement);
                            levelMap.put(obj.getLevel(), level);
                        }
                    }

                    for (AdLevel level : levelMap.values()) {
                        unit.getLevelList().add(level);
                    }

                    // The sort runs once per response entry over the shared level list, so the
                    // final order covers the levels of every entry.
                    Collections.sort(unit.getLevelList(), new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareLevels((AdLevel) o1, (AdLevel) o2);
                        }

                        public int compareLevels(AdLevel a, AdLevel b) {
                            if (a.getLevel() > b.getLevel()) {
                                return 1;
                            } else if (a.getLevel() < b.getLevel()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    //初始化策略
                    AdStrategy strategy = new AdStrategy();
                    // Each entry's extend also rewrites the _to, _lf and _vs preferences for its
                    // unit id, and the next fetchUnit call reads them.
                    parseUnitExtras(newAdUnitVO.getExtend(), unit, strategy);
                    unit.setStrategy(strategy);
                }

                //转json
                String json = JSON.toJSONString(unit);

                // Stored under the requested unitId rather than the id in the response. It is
                // written even when the callback was already answered from cache, so the next call
                // finds fresh data.
                PrefUtils.putString(ContextHolder.getAppContext(), "spu_id", unitId, json);
                PrefUtils.putLong(ContextHolder.getAppContext(), "spu_id", unitId + "_dt", System.currentTimeMillis());

                if (callback != null && flag.getActive()) {
                    EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 0, unitId, "cloud");
                    callback.onUnit(unit);
                    flag.setActive(false);
                }

            }

            @Override
            public void onFailure(int requestCode, String message, ErrorInfo error) {

                EventReporter.reportEvent(ContextHolder.getAppContext(), "unit_get", 1, unitId + "-cloud", error.getCode(), error.getMessage());
                // A network failure falls back to any stored unit, even a stale one. Only with
                // nothing stored does the callback get the ErrorInfo code together with the
                // message argument.
                String ss = PrefUtils.getString2(ContextHolder.getAppContext(), "spu_id", unitId, "");
                if (!TextUtils.isEmpty(ss)) {
                    AdUnit unit = JSON.parseObject(ss, AdUnit.class);
                    if (callback != null && flag.getActive()) {
                        callback.onUnit(unit);
                        flag.setActive(false);
                    }
                } else {
                    if (callback != null && flag.getActive()) {
                        callback.onError(error.getCode(), message);
                    }
                }
            }

            @Override
            public void onFinish(int requestCode) {

            }
        });
    }

    //配置参数
    private static void parsePlacementExtras(String extra, AdPlacement placement, AdStrategy strategy) {
        // Splits one waterfall entry's extend JSON. WDFP_day, WDFP_hour and WDFP_second set the
        // daily limit, hourly limit and show interval on the placement strategy, and any other key
        // is copied as a string into the placement's extras. Example: {"WDFP_day":5,"tag":"x"}
        // gives a daily limit of 5 and extras tag=x.
        JSONObject jsonObject = JSON.parseObject(extra);
        Set<String> keys = jsonObject.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("WDFP_day".equals(key)) {
                strategy.setShowLimitIn1Day(jsonObject.getInteger(key));
            } else if ("WDFP_hour".equals(key)) {
                strategy.setShowLimitIn1Hour(jsonObject.getInteger(key));
            } else if ("WDFP_second".equals(key)) {
                strategy.setShowInterval(jsonObject.getInteger(key));
            } else {
                placement.getExtras().put(key, jsonObject.getString(key));
            }
        }
    }

    /**
     * Reads the unit's extend for one level. Only layer_timeout is taken, as the level's load
     * timeout; expired and version are dropped, and all other keys, including the WDFP ones,
     * become level extras.
     */
    private static void parseLevelExtras(String extra, AdLevel level, AdStrategy strategy) {
        JSONObject jsonObject = JSON.parseObject(extra);
        Set<String> keys = jsonObject.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("layer_timeout".equals(key)) {
                strategy.setLoadTimeout(jsonObject.getInteger(key));
            } else if ("expired".equals(key)) {
                // handled at unit level
            } else if ("version".equals(key)) {
                // handled at unit level
            } else {
                level.getExtras().put(key, jsonObject.getString(key));
            }
        }
    }

    /**
     * Fills the unit strategy as the placement parser does, and also takes total_timeout as the
     * load timeout. expired, l_f and version are not kept on the unit; they are written to
     * preferences keyed by the unit id plus _to, _lf and _vs, so they take effect on the next
     * fetchUnit call. The remaining keys go to the unit's extras.
     */
    private static void parseUnitExtras(String extra, AdUnit unit, AdStrategy strategy) {
        JSONObject jsonObject = JSON.parseObject(extra);
        Set<String> keys = jsonObject.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("WDFP_day".equals(key)) {
                strategy.setShowLimitIn1Day(jsonObject.getInteger(key));
            } else if ("WDFP_hour".equals(key)) {
                strategy.setShowLimitIn1Hour(jsonObject.getInteger(key));
            } else if ("WDFP_second".equals(key)) {
                strategy.setShowInterval(jsonObject.getInteger(key));
            } else if ("total_timeout".equals(key)) {
                strategy.setLoadTimeout(jsonObject.getInteger(key));
            } else if ("expired".equals(key)) {
                // Example: expired 30 for unit id u stores u_to = 30, so fetchUnit treats the
                // cache as stale after 1,800,000 ms.
                PrefUtils.putInt(ContextHolder.getAppContext(), "spu_id", unit.getUnitId() + "_to", jsonObject.getInteger(key));
            } else if ("l_f".equals(key)) {
                PrefUtils.putInt(ContextHolder.getAppContext(), "spu_id", unit.getUnitId() + "_lf", jsonObject.getInteger(key));
            } else if ("version".equals(key)) {
                PrefUtils.putString(ContextHolder.getAppContext(), "spu_id", unit.getUnitId() + "_vs", jsonObject.getString(key));
            } else {
                unit.getExtras().put(key, jsonObject.getString(key));
            }
        }


    }


    /**
     * A mutable holder for the delivered state. Anonymous classes can only capture effectively
     * final locals, so the final reference lets the runnable and the network callbacks read and
     * change one shared value.
     */
    public static class ActiveFlag {

        private boolean active;

        public ActiveFlag(boolean active) {
            this.active = active;
        }

        public boolean getActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

}

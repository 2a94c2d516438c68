/*
 * Shows a lock-screen page with a clock, a weather line and an endlessly scrolling news feed from
 * NativeCPUManager. onCreate sets the window to show over the keyguard and builds the views, and
 * the first page loads at once. Scrolling to the bottom asks for the next page and pull-to-refresh
 * starts over from page one. Loaded items reach the adapter through uiHandler, which uses the
 * shared insertStart and insertCount fields. While the activity is resumed, a time-tick receiver
 * updates the clock and weather is read from an AppSettings cache or fetched again; EventCenter's
 * TYPE_FIRST event closes the page.
 */
package com.da.lk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.beans.weather.api.WeatherKeyRequest;
import com.beans.weather.api.WeatherResponse;
import com.ad.lib.nativead.NativeAdHelper;
import com.da.LockScreenLauncher;
import com.oz.android.device.DeviceUtils;
import com.oz.notify.R;
import com.oz.notify.locker.LockerHelper;
import com.oz.notify.locker.adapter.BaiduFeedAdapter;
import com.oz.sdk.EventCenter;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DeviceInfo;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.http.ResponseCallback;
import com.oz.sdk.notification.NotificationHelper;
import com.oz.sdk.settings.AppSettings;
import app.city.WeatherLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaiduLockerActivity extends SwipeBackActivity implements NativeCPUManager.CPUAdListener, EventCenter.EventListener {
    public TextView timeView;
    public TextView dateView;
    public TextView weatherView;
    public ImageView weatherTypeImage;
    private NativeCPUManager cpuManager;
    private LinearLayout loadingView;
    private long lastWeatherUpdate;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView newsContainer;
    private BaiduFeedAdapter newsAdapter;
    private ArrayList<IBasicCPUData> newsList = new ArrayList<>();
    /**
     * Next page number to request; loadNextPage sends it and then increments it, so the first
     * request asks for page 1.
     */
    private int pageIndex = 1;
    private int adPlaceId = 1022;
    private String appId = null;
    /**
     * Set in onAdLoaded and read later by uiHandler to tell the adapter which range was appended.
     */
    private int insertStart = 0;
    private int insertCount = 0;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When from_alive is 1, the home screen is brought up and LockerHelper is asked to start
        // the locker again.
        if (intent.getIntExtra("from_alive", 0) == 1) {
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.addCategory(Intent.CATEGORY_HOME);
            startActivity(launcher);
            SdkCore.enableLogging=false;
            LockerHelper.startActivity(this);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RealLockerActivity", "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        setContentView(R.layout.activity_baidu_news_locker);
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_GREEN_THEME);
        AppActivity.canLpShowWhenLocked(true);
        appId = getMetaDataString(this, "BaiduMobAd_APP_ID");
        cpuManager = new NativeCPUManager(this, appId, this);
        EventCenter.getInstance().addListener(EventCenter.TYPE_FIRST, this);
        NotificationHelper.cancelNotification(this);

        // Show-when-locked and keyguard dismissal are skipped only on vivo devices whose
        // LockerHelper lock state is 1. API 27 and up use setShowWhenLocked; older versions use
        // the window flag.
        if (!DeviceUtils.isVivo() || LockerHelper.getVivoLockState(this) != 1) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER, WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initViews();
        trackEvent("locker_display_baidu");
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.time);
        dateView = (TextView) findViewById(R.id.date);
        weatherView = (TextView) findViewById(R.id.weather_temperature);
        weatherTypeImage = (ImageView) findViewById(R.id.weather_type_image);
        loadingView = (LinearLayout) findViewById(R.id.baidu_loading);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.news_fresh_layout);
        layoutManager = new LinearLayoutManager(this);
        newsContainer = (RecyclerView) findViewById(R.id.news_container_layout);
        newsContainer.setLayoutManager(layoutManager);
        // 创建Adapter
        newsAdapter = new BaiduFeedAdapter(BaiduLockerActivity.this, newsList);
        // 设置Adapter
        newsContainer.setAdapter(newsAdapter);

        // The spinner is hidden right after the new request is sent, not when the results arrive.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                trackEvent("locker_display_baidu_refresh");
                refreshNews();
                refreshLayout.setRefreshing(false);
            }
        });
        // 设置滚动监听
        newsContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = layoutManager.getItemCount();
                // 最后一条视图
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 不是正在滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True once the last item is visible. With 20 items and last visible position
                    // 19, 19 < 20 loads more; at position 18, 19 < 19 does not. An empty list (0
                    // items, position -1) also loads.
                    if (totalItemCount - 1 < lastVisibleItem + 1) {
                        // 加载下一页
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Requests page 1; pageIndex then becomes 2.
        loadNextPage();
    }

    public void refreshNews() {
        // Resets paging and the insert range before clearing, so the next onAdLoaded sees an empty
        // list and takes the full-refresh path.
        pageIndex = 1;
        insertStart = 0;
        insertCount = 0;
        newsList.clear();
        newsAdapter.notifyDataSetChanged();
        loadNextPage();
    }
    public void loadNextPage() {
        requestAd(pageIndex);
        pageIndex++;
    }

    /**
     * Builds a fresh request each time, using the Android ID as the custom user id or a fixed
     * string when no ID is available, with a 10-second timeout. The page passed in is the one
     * given to loadAd along with adPlaceId.
     */
    public void requestAd(int pageIndex) {
        String androidId = DeviceInfo.getAndroidId(getApplication());
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        if (!TextUtils.isEmpty(androidId)) {
            builder.setCustomUserId(androidId);
        } else {
            builder.setCustomUserId("123456789abcdefg");
        }
        cpuManager.setRequestParameter(builder.build());
        cpuManager.setRequestTimeoutMillis(10 * 1000);
        cpuManager.loadAd(pageIndex, adPlaceId, true);
    }
    private void showFeedAd(ViewGroup container){
        NativeAdHelper.showCornerAd(this, 5, 150, 10);
    }

    private boolean receiverRegistered;
    /**
     * The flag stops a double register or unregister, which would otherwise fail. It is paired
     * with onResume and onPause, so the clock only updates while the page is in front.
     */
    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter at = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, at);
    }

    private void unregisterReceiver() {
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        unregisterReceiver(timeTickReceiver);
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch(action) {
                case Intent.ACTION_TIME_TICK:
                    // ACTION_TIME_TICK arrives once a minute, so the clock label changes on each
                    // minute boundary.
                    updateTimeAndDate();
                    break;
                default:
                    break;
            }

        }
    };

    private void updateTimeAndDate() {
        Calendar now = Calendar.getInstance();
        int mouth = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Calendar numbers days from 1 (Sunday) to 7 (Saturday), so 1 maps to 天 and 2 to 一.
        String week = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        StringBuilder time = new StringBuilder();
        // Pads both fields to two digits, so 9:05 gives "09:05". Together with the date line, a
        // Monday on March 7 gives "3月7日  星期一".
        if (hour < 10) {
            time.append(0).append(hour);
        } else {
            time.append(hour);
        }
        time.append(":");
        if (minute < 10) {
            time.append(0).append(minute);
        }else {
            time.append(minute);
        }
        timeView.setText(time.toString());
        String dateString = mouth + "月" + day + "日" + "  " + "星期" + week;
        dateView.setText(dateString);
    }

    private void refreshWeather() {
        boolean fetchWeather = true;
        // Skips the refresh when TimeUtils.isWithinTenMinutes accepts the last attempt's
        // timestamp, which limits calls made on every onResume.
        if (TimeUtils.isWithinTenMinutes(lastWeatherUpdate)) {
            fetchWeather = false;
            Log.e("RealLockerActivity", "updateWeather: too frequency, ignore");
        }

        if (fetchWeather) {
            fetchWeather();
        }
    }

    private void fetchWeather() {
        // The timestamp is stamped before any network work, so a failed fetch still starts the
        // ten-minute wait.
        lastWeatherUpdate = System.currentTimeMillis();
        String weather = AppSettings.getInstance().getString("weather");
        // A fetch is needed when no cached weather string exists or the saved fetch time is not
        // within one hour. Either way, the cached value is shown right away below; a null cache
        // hides the weather views until a response arrives.
        boolean needsFetchWeather = weather == null || !TimeUtils.isWithinOneHour(AppSettings.getInstance().getLong("weather_fetch_time"));
        if (needsFetchWeather) {
            WeatherLoader.requestCity(getApplicationContext(), new WeatherLoader.WeatherLoadCallback() {
                @Override
                public void onCityResult(Object... obj) {
                    String city = (String) obj[0];
                    // The false flag is used only in the log line of requestWeatherForCity.
                    requestWeatherForCity(city, false);
                }
            });
        }
        displayWeather(weather, false);
    }

    private void requestWeatherForCity(String cityname, final boolean needsFetchWeather) {
        Log.d("RealLockerActivity", "onLocationFetch() called with: city = [" + cityname + "], update = [" + needsFetchWeather + "]");
        if (TextUtils.isEmpty(cityname)) {
            return;
        }
        WeatherKeyRequest request = new WeatherKeyRequest();
        request.setCity(cityname);

        SdkCore.getHttpClient().get2(request, new ResponseCallback<WeatherResponse>() {
            @Override
            protected WeatherResponse parse(String response) {
                Log.d("RealLockerActivity", "parse() called with: response = [" + response + "]");
                // A null or unparsable response leaves the current weather unchanged. Returning
                // null means no WeatherResponse is produced.
                if (response != null) {
                    try {
                        WeatherResponse weatherResponse = JSON.parseObject(response, WeatherResponse.class);
                        // The weather is shown from inside parse, so the display happens on
                        // whatever thread the HTTP client parses on; displayWeather handles the
                        // thread switch.
                        showWeather2(weatherResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    private void showWeather2(WeatherResponse weatherResponse) {
        Log.d("RealLockerActivity", "showWeather() called with: weatherResponse = [" + weatherResponse + "]");
        if (weatherResponse != null && weatherResponse.getData() != null) {
            // The first forecast's type is appended when present. For example, wendu "25" and type
            // "晴" give "25°C  晴".
            String temperatureString = weatherResponse.getData().getWendu() + "°C";
            if (weatherResponse.getData().getForecast() != null && !weatherResponse.getData().getForecast().isEmpty()) {
                WeatherResponse.Data.Forecast forecast = weatherResponse.getData().getForecast().get(0);
                if (!TextUtils.isEmpty(forecast.getType())) {
                    temperatureString = temperatureString + "  " + forecast.getType();
                }
            }
            displayWeather(temperatureString, true);
        }
    }

    private void displayWeather(final String weather, final boolean needsSaveWeather) {
        Log.d("RealLockerActivity", "showWeather() called with: weather = [" + weather + "], update = [" + needsSaveWeather + "]");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // An empty or null string hides both the text and the icon.
                if (TextUtils.isEmpty(weather)) {
                    weatherView.setVisibility(View.GONE);
                    weatherTypeImage.setVisibility(View.GONE);
                } else {
                    // Only fresh network results are saved with a new timestamp. A cached value
                    // shown again does not extend its own one-hour lifetime.
                    if (needsSaveWeather) {
                        AppSettings.getInstance().saveString("weather", weather);
                        AppSettings.getInstance().saveLong("weather_fetch_time", System.currentTimeMillis());
                    }
                    weatherView.setText(weather);
                    weatherView.setVisibility(View.VISIBLE);
                    weatherTypeImage.setVisibility(View.VISIBLE);

                    // The first match wins in the order rain, snow, cloud, sun. "雨夹雪" contains 雨,
                    // so it gets the rain icon; text with none of these gets the cloudy icon.
                    if (weather.contains("雨")) {
                       weatherTypeImage.setImageResource(R.drawable.weather_rain);
                    } else if (weather.contains("雪")) {
                       weatherTypeImage.setImageResource(R.drawable.weather_snow);
                    } else if (weather.contains("云")) {
                       weatherTypeImage.setImageResource(R.drawable.weather_cloud);
                    } else if (weather.contains("晴")) {
                        weatherTypeImage.setImageResource(R.drawable.weather_sun);
                    } else {
                       weatherTypeImage.setImageResource(R.drawable.weather_cloudy);
                    }
                }
            }
        };
        // Runs directly on the main thread; otherwise it is posted there, because views may only
        // be touched from the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    protected void onResume() {
        super.onResume();
        Log.d("RealLockerActivity", "onResume() called");

        registerReceiver();
        SdkCore.enableLogging=true;
        AppSettings.getInstance().setAdBlockEnabled(true);
        // The corner ad is shown only when the device stats carry a non-empty ad config.
        if(!TextUtils.isEmpty(SdkCore.getDeviceStats().getAdConfig())){
            showFeedAd((ViewGroup) findViewById(android.R.id.content));
        }
        refreshWeather();
        // Updates the clock at once, because the next time tick may be up to a minute away.
        updateTimeAndDate();
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    protected void onDestroy() {
        Log.d("RealLockerActivity", "onDestroy() called");
        SdkCore.enableLogging=false;
        SdkCore.enableStats=false;
        // The page relaunches itself in two cases: on XiaoMi or Oppo devices that LockerHelper
        // does not report as locked, and on other devices only when ads are enabled and the device
        // is not locked.
        if (!(DeviceUtils.isXiaoMi() || DeviceUtils.isOppo()) || LockerHelper.isLocked(this)) {
            if(SdkCore.enableAds&& !LockerHelper.isLocked(this)){
                LockScreenLauncher.launch(this, 6);
            }
        } else {
            LockScreenLauncher.launch(this, 6);
        }
        // The listener is removed here to match the addListener call in onCreate, so a later
        // TYPE_FIRST event does not reach a destroyed activity.
        EventCenter.getInstance().removeListener(EventCenter.TYPE_FIRST, this);
        super.onDestroy();
    }

    @Override
    public void onEvent(int type) {
        if (type == EventCenter.TYPE_FIRST) {
            finish();
        }
    }

    protected void trackEvent(String event) {
        SdkCore.getReporter().reportEvent(this, event);
    }

    protected void trackEventWithValue(String event, String value) {
        SdkCore.getReporter().reportEventWithValue(this, event, value);
    }


    /**
     * super is not called, so the back key does nothing on this page.
     */
    public void onBackPressed() {
    }

    /**
     * These callbacks come with the ad listener interface; this page takes no action on them.
     */
    public void onLpCustomEventCallBack(HashMap<String, Object> map) {
    }

    public void onExitLp() {
    }

    public void onDisLikeAdClick(int position, String reason) {
    }

    public void onVideoDownloadSuccess() {
    }

    public void onVideoDownloadFailed() {
    }

    public String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the key is missing. If the app has no meta-data bundle, the
            // NullPointerException goes to the general catch and null is returned.
            return ((String) appInfo.metaData.getString(key,""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        if (list != null && list.size() > 0) {
            Message loadMsg;
            loadingView.setVisibility(View.GONE);
            // When the list already holds more than one item, the new items are reported as a
            // range insert. For example, with 10 items and 10 more, the insert starts at 10 with a
            // count of 10. An empty list, or one with a single item, gets a full refresh instead.
            if (newsList.size() > 1) {
                insertStart = newsList.size();
                insertCount = list.size();
                newsList.addAll(list);
                loadMsg = Message.obtain();
                loadMsg.what = 2;
                uiHandler.sendMessage(loadMsg);
            } else {
                newsList.addAll(list);
                loadMsg = Message.obtain();
                loadMsg.what = 1;
                uiHandler.sendMessage(loadMsg);
            }

        }
    }

    /**
     * Bound to the main looper, so adapter notifications always run on the UI thread whatever
     * thread onAdLoaded was called on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    newsAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    newsAdapter.notifyItemRangeInserted(insertStart, insertCount);
                    break;
            }
        }
    };

    @Override
    public void onAdError(String message, int code) {
        // Reports the message and code joined by a dash; message "x" with code 3 gives "x-3". The
        // loading view stays visible in this case.
        trackEventWithValue("locker_display_baidu_e", message+"-"+code);
    }
}

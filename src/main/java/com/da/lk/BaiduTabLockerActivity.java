/*
 * Shows a full-screen lock-screen page with a clock, a weather line and a ViewPager of six
 * news-feed fragments, one per tab. onCreate lets the window show over the keyguard (unless both
 * device checks say otherwise), builds the tabs and reports a display event. onResume registers a
 * minute-tick receiver, may show a corner ad, and refreshes the weather and the time; onPause
 * unregisters the receiver. Weather is rate-limited to one attempt per ten minutes. It is shown
 * from a cached string in AppSettings, and a city lookup plus HTTP request refresh it when the
 * cache is missing or more than an hour old. A TYPE_FIRST event finishes the page, and onDestroy
 * may start the lock screen again.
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
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ad.lib.nativead.NativeAdHelper;
import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.beans.weather.api.WeatherKeyRequest;
import com.beans.weather.api.WeatherResponse;
import com.da.LockScreenLauncher;
import com.google.android.material.tabs.TabLayout;
import com.oz.android.device.DeviceUtils;
import com.oz.notify.R;
import com.oz.notify.locker.LockerHelper;
import com.oz.notify.locker.baidu.BaiduFeedFragment;
import com.baidu.feed.fragment.TabPagerAdapter;
import com.oz.sdk.EventCenter;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.http.ResponseCallback;
import com.oz.sdk.notification.NotificationHelper;
import com.oz.sdk.settings.AppSettings;
import app.city.WeatherLoader;

import java.util.ArrayList;
import java.util.Calendar;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaiduTabLockerActivity extends SwipeBackActivity implements EventCenter.EventListener  {

    /**
     * Read from manifest meta-data in onCreate before initViews, because every feed fragment is
     * created with it. It is null if the lookup fails and "" if the key is absent.
     */
    private String appId = null;
    /**
     * Keeps register and unregister calls paired; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    public TextView timeView;
    public TextView dateView;
    public TextView temperatureView;
    public ImageView weatherIcon;
    /**
     * Time of the last weather attempt, stamped before the request, so the ten-minute limit holds
     * even when the request fails.
     */
    private long lastWeatherUpdate;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * tabTitles and tabIds are parallel arrays: index i gives both the tab label and the feed
     * channel id. initViews loops over tabIds.length and indexes tabTitles, so the two arrays must
     * stay the same length.
     */
    private String[] tabTitles = {"推荐", "娱乐", "热讯", "健康", "汽车", "科技"};
    private int[] tabIds = {
            1022,//推荐
            1001,//娱乐
            1081,//热讯
            1043,//健康
            1007,//汽车
            1013,//科技
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an extra of exactly 1 triggers this; a missing extra defaults to 0 and the intent
        // is just delivered. The home intent moves the task to the background before LockerHelper
        // opens the locker again.
        if (intent.getIntExtra("from_alive", 0) == 1) {
            // 将app切换到后台
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            SdkCore.enableLogging = false;
            LockerHelper.startActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaiduTabLockerActivity", "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        setContentView(R.layout.activity_baidu_tab_news_locker);
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_GREEN_THEME);  // 设置主题
        AppActivity.canLpShowWhenLocked(true);
        appId = getMetaDataString(this, "BaiduMobAd_APP_ID");
        // Removed again in onDestroy, so the singleton holds no reference to a destroyed activity.
        EventCenter.getInstance().addListener(EventCenter.TYPE_FIRST, this);
        NotificationHelper.cancelNotification(this);
        // The window flags are skipped only when both checks hold: the device check is true and
        // the stored lock state is 1. In every other case the page is drawn above the keyguard.
        if (!DeviceUtils.isVivo() || LockerHelper.getVivoLockState(this) != 1) {
            Window window = getWindow();
            // setShowWhenLocked exists from API 27; older releases use the window flag instead.
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
                    WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initViews();
        openLockerPage("locker_display_baidu");
    }

    private void initViews() {
        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.date);
        temperatureView = findViewById(R.id.weather_temperature);
        weatherIcon = findViewById(R.id.weather_type_image);
        tabLayout = findViewById(R.id.baidu_tab_layout);
        viewPager = findViewById(R.id.viewpager);

        // Creates one fragment and one tab per channel id, tagging each tab with its index.
        for (int i = 0; i < tabIds.length; i++) {
            fragments.add(BaiduFeedFragment.newInstance(appId, tabIds[i]));
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(i);
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        pagerAdapter = new TabPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager removes the existing tabs and rebuilds them from the adapter's page
        // titles. That is why the labels are set again in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabIds.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        // setMarginStart and setMarginEnd take pixels, so 40 is 40 px whatever the screen density.
        adjustTabSpacing(tabLayout, 40, 40);
    }

    private void showAd(ViewGroup container) {
        NativeAdHelper.showCornerAd(this, 5, 150, 10);
    }

    /**
     * Idempotent: a second onResume without an onPause in between does not register twice.
     */
    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        unregisterReceiver(timeTickReceiver);
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String throws NullPointerException, so a null action is dropped
            // first.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    updateTime();
                    break;
            }
        }
    };

    /**
     * Formats the time as zero-padded 24-hour "HH:mm" and the date as month, day and weekday.
     * Calendar.MONTH is zero-based, hence the +1. DAY_OF_WEEK 1 is Sunday, mapped to 天. Example:
     * Sunday 3 January at 9:05 gives "09:05" and "1月3日  星期天".
     */
    private void updateTime() {
        Calendar instance = Calendar.getInstance();
        int month = (instance.get(Calendar.MONTH) + 1);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        String s = String.valueOf(instance.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(s)) {
            s = "天";
        } else if ("2".equals(s)) {
            s = "一";
        } else if ("3".equals(s)) {
            s = "二";
        } else if ("4".equals(s)) {
            s = "三";
        } else if ("5".equals(s)) {
            s = "四";
        } else if ("6".equals(s)) {
            s = "五";
        } else if ("7".equals(s)) {
            s = "六";
        }
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            // append(0) appends the int 0, i.e. the character "0", so 9 becomes "09".
            builder.append(0).append(hour);
        } else {
            builder.append(hour);
        }
        builder.append(":");
        if (minute < 10) {
            builder.append(0).append(minute);
        } else {
            builder.append(minute);
        }
        timeView.setText(builder.toString());
        dateView.setText(month + "月" + day + "日" + "  " + "星期" + s);
    }

    private void updateWeather() {
        // Calls within ten minutes of the last attempt are ignored, so frequent resumes do not
        // trigger repeated lookups.
        if (!TimeUtils.isWithinTenMinutes(lastWeatherUpdate)) {
            fetchWeather();
        } else {
            Log.e("BaiduTabLockerActivity", "updateWeather: too frequency, ignore");
        }
    }

    private void fetchWeather() {
        lastWeatherUpdate = System.currentTimeMillis();
        String weatherCache = AppSettings.getInstance().getString("weather");
        // A network refresh is needed when nothing is cached or the saved fetch time is more than
        // an hour old.
        boolean needUpdate = weatherCache == null || !TimeUtils.isWithinOneHour(AppSettings.getInstance().getLong("weather_fetch_time"));
        if (needUpdate) {
            // The city lookup is asynchronous. The cached text below is shown at once, and a fresh
            // result overwrites it later.
            WeatherLoader.requestCity(getApplicationContext(), new WeatherLoader.WeatherLoadCallback() {
                @Override
                public void onCityResult(Object... args) {
                    String city = (String) args[0];
                    requestWeatherByCity(city, false);
                }
            });
        }
        // A null cache hides the temperature and icon views until a fresh result arrives.
        displayWeatherText(weatherCache, false);
    }

    private void requestWeatherByCity(String city, final boolean update) {
        Log.d("BaiduTabLockerActivity", "onLocationFetch() called with: city = [" + city + "], update = [" + update + "]");
        // With no city, no request is made and the cached text stays on screen.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        WeatherKeyRequest weatherKeyRequest = new WeatherKeyRequest();
        weatherKeyRequest.setCity(city);
        SdkCore.getHttpClient().get2(weatherKeyRequest, new ResponseCallback<WeatherResponse>() {
            @Override
            protected WeatherResponse parse(String response) {
                Log.d("BaiduTabLockerActivity", "parse() called with: response = [" + response + "]");
                if (response != null) {
                    try {
                        WeatherResponse weatherResponse = JSON.parseObject(response, WeatherResponse.class);
                        showWeather(weatherResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    private void showWeather(WeatherResponse weatherResponse) {
        Log.d("BaiduTabLockerActivity", "showWeather() called with: weatherResponse = [" + weatherResponse + "]");
        if (weatherResponse == null || weatherResponse.getData() == null) {
            return;
        }

        // Example: wendu "25" with a first forecast type of "晴" gives "25°C  晴", which later picks
        // the sun icon.
        String weather = weatherResponse.getData().getWendu() + "°C";
        if (weatherResponse.getData().getForecast() != null
                && !weatherResponse.getData().getForecast().isEmpty()) {
            WeatherResponse.Data.Forecast forecast = weatherResponse.getData().getForecast().get(0);
            if (!TextUtils.isEmpty(forecast.getType())) {
                weather += "  " + forecast.getType();
            }
        }
        displayWeatherText(weather, true);
    }

    /**
     * update true saves the text and the current time as the new cache. Only showWeather passes
     * true, so only fresh network results are cached, and only when non-empty.
     */
    private void displayWeatherText(final String weather, final boolean update) {
        Log.d("BaiduTabLockerActivity", "showWeather() called with: weather = [" + weather + "], update = [" + update + "]");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(weather)) {
                    temperatureView.setVisibility(View.GONE);
                    weatherIcon.setVisibility(View.GONE);
                } else {
                    if (update) {
                        AppSettings.getInstance().saveString("weather", weather);
                        AppSettings.getInstance().saveLong("weather_fetch_time", System.currentTimeMillis());
                    }
                    temperatureView.setText(weather);
                    temperatureView.setVisibility(View.VISIBLE);
                    weatherIcon.setVisibility(View.VISIBLE);
                    // The first match wins: "雨夹雪" contains both 雨 and 雪 and shows the rain icon.
                    // Text with none of the four characters gets the cloudy icon.
                    if (weather.contains("雨")) {
                        weatherIcon.setImageResource(R.drawable.weather_rain);
                    } else if (weather.contains("雪")) {
                        weatherIcon.setImageResource(R.drawable.weather_snow);
                    } else if (weather.contains("云")) {
                        weatherIcon.setImageResource(R.drawable.weather_cloud);
                    } else if (weather.contains("晴")) {
                        weatherIcon.setImageResource(R.drawable.weather_sun);
                    } else {
                        weatherIcon.setImageResource(R.drawable.weather_cloudy);
                    }
                }
            }
        };
        // The views must be touched on the main thread, so the work runs inline there and is
        // posted from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaiduTabLockerActivity", "onResume() called");
        // The receiver is active only while the page is resumed. The time is also set directly
        // below, because the first tick arrives only at the next minute boundary.
        registerReceiver();
        SdkCore.enableLogging = true;
        AppSettings.getInstance().setAdBlockEnabled(true);
        // show ad
        if (! TextUtils.isEmpty(SdkCore.getDeviceStats().getAdConfig())) {
            showAd((ViewGroup)findViewById(android.R.id.content));
        }
        updateWeather();
        updateTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        Log.d("BaiduTabLockerActivity", "onDestroy() called");
        SdkCore.enableLogging = false;
        SdkCore.enableStats = false;
        // When the device is not locked, the lock screen is launched if either device check is
        // true or ads are enabled; otherwise nothing is launched.
        if ((DeviceUtils.isXiaoMi() || DeviceUtils.isOppo()) && !LockerHelper.isLocked(this)) {
            LockScreenLauncher.launch(this, 6);
        } else if (SdkCore.enableAds && !LockerHelper.isLocked(this)) {
            LockScreenLauncher.launch(this, 6);
        }
        EventCenter.getInstance().removeListener(EventCenter.TYPE_FIRST, this);
        super.onDestroy();
    }

    @Override
    public void onEvent(int event) {
        // Any other event type is ignored.
        if (event == EventCenter.TYPE_FIRST) {
            finish();
        }
    }

    /**
     * Leaving out super.onBackPressed means the back key never finishes this page; the swipe-back
     * edge gesture set in onCreate still can.
     */
    @Override
    public void onBackPressed() {
        // 锁屏页屏蔽返回键
    }

    protected void openLockerPage(String key) {
        SdkCore.getReporter().report(this, key);
    }

    /**
     * Returns null when the package lookup fails or metaData is null (that NullPointerException
     * falls into the generic catch), and "" when the key is absent.
     */
    public String getMetaDataString(Context context, String key) {
        String ss = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ss = info.metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return ss;
    }

    /**
     * Treats the TabLayout's first child as the strip holding the tab views; if it is not a
     * ViewGroup, nothing changes. Minimum width and horizontal padding are cleared so each tab
     * fits its text. The first tab gets (start, end), the last gets (end, start), and the middle
     * tabs get end on both sides. With 40 and 40, every tab has 40 px on each side.
     */
    public void adjustTabSpacing(TabLayout tabLayout, int startMargin, int endMargin) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabsContainer = (ViewGroup) tabStrip;
            int tabCount = tabsContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View tab = tabsContainer.getChildAt(i);
                tab.setMinimumWidth(0);
                tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
                if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                    if (i == 0) {
                        setTabMargins(layoutParams, startMargin, endMargin);
                    } else if (i == tabCount - 1) {
                        setTabMargins(layoutParams, endMargin, startMargin);
                    } else {
                        setTabMargins(layoutParams, endMargin, endMargin);
                    }
                }
            }
            tabLayout.requestLayout();
        }
    }

    /**
     * Relative margins exist from API 17; older releases set left and right margins, which match
     * start and end in left-to-right layouts.
     */
    private void setTabMargins(ViewGroup.MarginLayoutParams layoutParams, int startMargin, int endMargin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(startMargin);
            layoutParams.setMarginEnd(endMargin);
        } else {
            layoutParams.leftMargin = startMargin;
            layoutParams.rightMargin = endMargin;
        }
    }
}

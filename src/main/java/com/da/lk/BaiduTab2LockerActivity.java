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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ad.lib.nativead.NativeAdHelper;
import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.feed.fragment.createNewsFragment;
import com.beans.weather.api.WeatherKeyRequest;
import com.beans.weather.api.WeatherResponse;
import com.da.LockScreenLauncher;
import com.google.android.material.tabs.TabLayout;
import com.oz.android.device.DeviceUtils;
import com.oz.notify.R;
import com.oz.notify.locker.LockerHelper;
import com.baidu.feed.fragment.TabPagerAdapter;
import com.oz.notify.locker.baiduview.TouchToUnLockView;
import com.oz.notify.locker.baiduview.ViewFinder;
import com.oz.sdk.EventCenter;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.http.ResponseCallback;
import com.oz.sdk.notification.NotificationHelper;
import com.oz.sdk.settings.AppSettings;
import app.city.WeatherLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class BaiduTab2LockerActivity extends AppCompatActivity implements EventCenter.EventListener {
    public TextView timeView;
    public TextView dateView;
    public TextView weatherTemperatureView;
    public ImageView weatherTypeImage;
    private long lastWeatherFetchTime;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TouchToUnLockView unlockView;
    private ImageView logoView;
    private long lastTimeUpdate;
    private String appId = null;
    private boolean receiverRegistered = false;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"推荐", "娱乐", "热讯", "健康", "汽车", "科技" };
    private int[] tabChannelIds = new int[]{1022, 1001, 1081, 1043, 1007, 1013 };

    private long lastAdTime = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("from_alive", 0) == 1) {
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
        setContentView(R.layout.activity_baidu_tab2_news_locker);

        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_GREEN_THEME);
        AppActivity.canLpShowWhenLocked(true);

        appId = getMetaDataString(this, "BaiduMobAd_APP_ID");

        EventCenter.getInstance().addListener(EventCenter.TYPE_FIRST, this);

        NotificationHelper.cancelNotification(this);

        if (!DeviceUtils.isVivo() || LockerHelper.getVivoLockState(this) != 1) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= 27) {
                this.setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER, WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }

        initViews();

        reportDisplayEvent("locker_display_baidu");
    }

    private void initViews() {
        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.date);
        weatherTemperatureView = findViewById(R.id.weather_temperature);
        weatherTypeImage = findViewById(R.id.weather_type_image);
        logoView = findViewById(R.id.logo_mip);

        tabLayout = (TabLayout)findViewById(R.id.baidu_tab_layout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        //添加条例数据
        for (int i = 0; i < tabChannelIds.length; i++) {
            fragments.add(createNewsFragment.newInstance(appId, tabChannelIds[i], 2));
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(i);
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }

        pagerAdapter = new TabPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabChannelIds.length; i ++){
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        setTabMargins(tabLayout, 40, 40);

        unlockView = (TouchToUnLockView) ViewFinder.findView(this, R.id.tulv_UnlockView);
        unlockView.setOnTouchToUnlockListener(new TouchToUnLockView.OnUnlockListener() {
            @Override
            public void onUnlock() {
                finish();
            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onSlide(float percent) {

            }
        });

        if (!SdkCore.isDeviceSafe()) {
            // 不安全时显示LOGO
            // 安全时隐藏LOGO
            logoView.setVisibility(View.VISIBLE);
        }
    }

    private void loadAd(ViewGroup container) {
        if (System.currentTimeMillis() - lastAdTime <= 60000) {
            return;
        }
        lastAdTime = System.currentTimeMillis();

        NativeAdHelper.showCornerAdWithClose(this, 5, 150, 10, null, 120, 120);
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }

        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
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
            if (intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK: {
                    lastTimeUpdate = 0;
                    updateTime();
                    break;
                }
            }
        }
    };

    private void updateTime() {
        if (System.currentTimeMillis() - lastTimeUpdate <= 30000) {
            return;
        }

        lastTimeUpdate = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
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

        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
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
        dateView.setText(month + "月" + day + "日  " + "星期" + week);
    }

    private void updateWeather() {
        if (TimeUtils.isWithinTenMinutes(lastWeatherFetchTime)){
            Log.e("BaiduTabLockerActivity", "updateWeather: too frequency, ignore");
            return;
        }

        fetchWeather();
    }

    private void fetchWeather() {
        lastWeatherFetchTime = System.currentTimeMillis();
        String lastWeather = AppSettings.getInstance().getString("weather");
        boolean needUpdate = lastWeather == null || !TimeUtils.isWithinOneHour(AppSettings.getInstance().getLong("weather_fetch_time"));
        if (needUpdate) {
            WeatherLoader.requestCity(getApplicationContext(), new WeatherLoader.WeatherLoadCallback() {
                @Override
                public void onCityResult(Object... values) {
                    String city = (String) values[0];
                    loadWeatherByCity(city, false);
                }
            });
        }
        displayWeather(lastWeather, false);
    }

    private void loadWeatherByCity(String cityName, boolean notify) {
        Log.d("BaiduTabLockerActivity", "onLocationFetch() called with: city = [" + cityName + "], update = [" + notify + "]");

        if (TextUtils.isEmpty(cityName)) {
            return;
        }

        WeatherKeyRequest request = new WeatherKeyRequest();
        request.setCity(cityName);
        SdkCore.getHttpClient().get2(request, new ResponseCallback<WeatherResponse>() {
            @Override
            protected WeatherResponse parse(String response) {
                Log.d("BaiduTabLockerActivity", "parse() called with: response = [" + response + "]");
                if (response != null) {
                    try {
                        WeatherResponse weatherResponse = JSON.parseObject(response, WeatherResponse.class);
                        showWeather3(weatherResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    private void showWeather3(WeatherResponse weatherResponse) {
        Log.d("BaiduTabLockerActivity", "showWeather() called with: weatherResponse = [" + weatherResponse + "]");

        if (weatherResponse != null && weatherResponse.getData() != null) {
        } else {
            return;
        }

        String weather = weatherResponse.getData().getWendu() + "°C";
        if (weatherResponse.getData().getForecast() != null && !weatherResponse.getData().getForecast().isEmpty()) {
            WeatherResponse.Data.Forecast forecast = weatherResponse.getData().getForecast().get(0);
            if (!TextUtils.isEmpty(forecast.getType())) {
                weather = weather + "  " + forecast.getType();
            }
        }

        displayWeather(weather, true);
    }

    private void displayWeather(final String weather, final boolean update) {
        Log.d("BaiduTabLockerActivity", "showWeather() called with: weather = [" + weather + "], update = [" + update + "]");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(weather)) {
                    weatherTemperatureView.setVisibility(View.GONE);
                    weatherTypeImage.setVisibility(View.GONE);
                } else {
                    if (update) {
                        AppSettings.getInstance().saveString("weather", weather);
                        AppSettings.getInstance().saveLong("weather_fetch_time", System.currentTimeMillis());
                    }
                    weatherTemperatureView.setText(weather);
                    weatherTemperatureView.setVisibility(View.VISIBLE);
                    weatherTypeImage.setVisibility(View.VISIBLE);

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

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaiduTabLockerActivity", "onResume() called");

        registerReceiver();
        SdkCore.enableLogging = true;
        AppSettings.getInstance().setAdBlockEnabled(true);
        if (!TextUtils.isEmpty(SdkCore.getDeviceStats().getAdConfig())) {
            loadAd((ViewGroup) findViewById(android.R.id.content));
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

        // 开启下一个页面
        if ((DeviceUtils.isXiaoMi() || DeviceUtils.isOppo()) && !LockerHelper.isLocked(this)) {
            LockScreenLauncher.launch(this, 6);
        } else if (SdkCore.enableAds && !LockerHelper.isLocked(this)) {
            LockScreenLauncher.launch(this, 6);
        }

        EventCenter.getInstance().removeListener(EventCenter.TYPE_FIRST, this);

        super.onDestroy();
    }

    @Override
    public void onEvent(int arg) {
        if (arg == EventCenter.TYPE_FIRST) {
            finish();
        }
    }

    protected void reportDisplayEvent(String event) {
        SdkCore.getReporter().report(this, event);
    }

    public String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception exception) {
        }
        return null;
    }

    public void setTabMargins(TabLayout tabLayout, int startOffset, int endOffset) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup mTabStrip = (ViewGroup) tabStrip;
            int childCount = mTabStrip.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = mTabStrip.getChildAt(i);
                tabView.setMinimumWidth(0);
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        setTabMarginCompat(layoutParams, startOffset, endOffset);
                    } else if (i == childCount - 1) {
                        setTabMarginCompat(layoutParams, endOffset, startOffset);
                    } else {
                        setTabMarginCompat(layoutParams, endOffset, endOffset);
                    }
                }
            }
            tabLayout.requestLayout();
        }
    }

    private void setTabMarginCompat(ViewGroup.MarginLayoutParams layoutParams, int startOffset, int endOffset) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams mlp = layoutParams;
            mlp.setMarginStart(startOffset);
            mlp.setMarginEnd(endOffset);
        } else {
            layoutParams.leftMargin = startOffset;
            layoutParams.rightMargin = endOffset;
        }
    }
}

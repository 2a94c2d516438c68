package app.city;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beans.weather.api.LocationRequest;
import com.beans.weather.api.LocationResponse;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.TimeUtils;
import com.oz.sdk.http.ResponseCallback;
import com.oz.sdk.settings.AppSettings;

/**
 * Finds the device's city for the weather: the one stored less than a day ago ("location.city"),
 * else the one the app's server gives for the device's network location. The callback gets the
 * city as its first value, on a background thread; no city, no call.
 */
public class WeatherLoader {

    public interface WeatherLoadCallback {
        void onCityResult(Object... values);
    }

    /**
     * With a stored city the callback runs at once on the caller's thread, before this method
     * returns. Otherwise it runs only after the server answers.
     */
    public static void requestCity(Context context, final WeatherLoadCallback callback) {
        String city = AppSettings.getInstance().getString("location.city");
        // A stored city counts only while its fetch time is within a day. After that the server is
        // asked again.
        if (city != null && TimeUtils.isWithinOneDay(AppSettings.getInstance().getLong("fetch_location_time"))) {
            callback.onCityResult(city);
            return;
        }
        SdkCore.getHttpClient().get2(new LocationRequest(), new ResponseCallback<LocationResponse>() {
            @Override
            protected LocationResponse parse(String response) {
                return JSON.parseObject(response, LocationResponse.class);
            }

            @Override
            protected void onSuccess(com.oz.sdk.http.HttpResponse response) {
                // A null response, or a null or empty city, leaves the stored values unchanged,
                // and the callback is never called.
                String found = response == null ? null : ((LocationResponse) response).getCity();
                if (!TextUtils.isEmpty(found)) {
                    // City and time are saved together, so the next call can reuse this city for a
                    // day.
                    AppSettings.getInstance().saveString("location.city", found);
                    AppSettings.getInstance().saveLong("fetch_location_time", System.currentTimeMillis());
                    callback.onCityResult(found);
                }
            }
        });
    }
}

/*
 * Loads weather for the device's city through a cache-then-network chain stored in AppSettings.
 * fetchWeather serves the stored response directly unless none is stored or
 * TimeUtils.isWithinOneHour rejects its fetch time. Otherwise a new thread resolves the city: from
 * the stored value if TimeUtils.isWithinOneDay accepts its time, or else from a LocationRequest.
 * onLocationFetched then issues the WeatherKeyRequest. Both network results are handled inside
 * ResponseCallback parse methods, which always return null, and onWeatherFetched is the one place
 * that caches a response and notifies the WeatherCallback.
 */
package com.oz.andromeda.weather;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beans.weather.api.LocationRequest;
import com.beans.weather.api.LocationResponse;
import com.beans.weather.api.WeatherKeyRequest;
import com.beans.weather.api.WeatherResponse;
import com.oz.sdk.SdkCore;
import com.oz.sdk.http.ResponseCallback;
import com.oz.sdk.settings.AppSettings;
import com.oz.sdk.f.TimeUtils;

public class WeatherFetcher {

    private WeatherCallback listener;

    public WeatherFetcher(WeatherCallback listener) {
        this.listener = listener;
    }

    public void fetchWeather() {
        String response = AppSettings.getInstance().getString("weather_response");
        // These keys are written only by onWeatherFetched.
        boolean fetchRemote = response == null ||
                !TimeUtils.isWithinOneHour(AppSettings.getInstance().getLong("weather_response_fetch_time"));

        if (fetchRemote) {
            // On this path, callbacks come from the HTTP client's parse calls reached through this
            // thread. On the cached path below, they arrive synchronously on the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String locationFetchCity = AppSettings.getInstance().getString("location.city");
                    if (locationFetchCity == null || !TimeUtils.isWithinOneDay(AppSettings.getInstance().getLong("fetch_location_time"))) {
                        LocationRequest locationRequest = new LocationRequest();
                        SdkCore.getHttpClient().get2(locationRequest, new ResponseCallback<LocationResponse>() {
                            @Override
                            protected LocationResponse parse(String response) {
                                Log.d("WeatherFetcher", "parse() called with: response = [" + response + "]");
                                try {
                                    LocationResponse locationResponse = JSON.parseObject(response, LocationResponse.class);
                                    // A null parsed object gives a null city, which
                                    // onLocationFetched drops. A parse exception is only printed.
                                    // In both cases the listener gets no callback.
                                    onLocationFetched(locationResponse == null ? null : locationResponse.getCity(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The parsed object is not returned, because the work has already
                                // been done as a side effect inside parse.
                                return null;
                            }
                        });


                    } else {
                        // The stored city is reused without refreshing its timestamp, so its age
                        // keeps counting from the last network lookup.
                        onLocationFetched(locationFetchCity, false);
                    }
                }
            }).start();
        } else {
            onWeatherFetched(response, JSON.parseObject(response, WeatherResponse.class));
        }
    }

    private void onLocationFetched(final String city, boolean shouldSave) {
        Log.d("WeatherFetcher", "onLocationFetch() called with: city = [" + city + "], update = [" + shouldSave + "]");
        // A null or empty city ends the chain without calling either listener method.
        if (TextUtils.isEmpty(city)) {
            return;
        }

        // Only a city obtained from the network is saved, with the current time as its fetch time.
        if (shouldSave) {
            AppSettings.getInstance().saveString("location.city", city);
            AppSettings.getInstance().saveLong("fetch_location_time", System.currentTimeMillis());
        }

        WeatherKeyRequest request = new WeatherKeyRequest();
        request.setCity(city);
        SdkCore.getHttpClient().get2(request, new ResponseCallback<WeatherResponse>() {
            @Override
            protected WeatherResponse parse(String response) {
                Log.d("WeatherFetcher", "parse() called with: response = [" + response + "]");
                try {
                    // A null body is ignored, so the listener gets neither callback.
                    if (response != null) {
                        onWeatherFetched(response, JSON.parseObject(response, WeatherResponse.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    private void onWeatherFetched(String response, WeatherResponse weatherResponse) {
        Log.d("WeatherFetcher", "onWeatherFetch() called with: response = [" + response + "], weatherResponse = [" + weatherResponse + "]");
        // Data with a missing or empty forecast is still passed to onWeatherReady but is not
        // cached, leaving any earlier cache and its timestamp unchanged.
        if (weatherResponse != null && weatherResponse.getData() != null) {
            if (weatherResponse.getData().getForecast() != null && !weatherResponse.getData().getForecast().isEmpty()) {
                AppSettings.getInstance().saveString("weather_response", response);
                AppSettings.getInstance().saveLong("weather_response_fetch_time", System.currentTimeMillis());
            }

            if (listener != null) {
                listener.onWeatherReady(weatherResponse);
            }

        } else {
            // Reached when the body parses to null or has no data, including a cached response
            // read back by fetchWeather.
            if (listener != null) {
                listener.onWeatherUnavailable();
            }
        }
    }

    public interface WeatherCallback {
        void onWeatherReady(WeatherResponse response);

        void onWeatherUnavailable();
    }
}

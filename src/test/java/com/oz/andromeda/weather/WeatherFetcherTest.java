package com.oz.andromeda.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beans.weather.api.WeatherResponse;
import com.oz.sdk.settings.AppSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Object fetch() throws InterruptedException {
        // Capacity 1: a second callback before the poll makes add throw IllegalStateException on
        // the callback's thread.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        new WeatherFetcher(new WeatherFetcher.WeatherCallback() {
            @Override
            public void onWeatherReady(WeatherResponse response) {
                answers.add(response);
            }

            @Override
            public void onWeatherUnavailable() {
                answers.add("unavailable");
            }
        }).fetchWeather();
        // Returns null after 10 s. The first test then fails on the field access, and the second
        // fails because null is not "unavailable".
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesTheWeatherOfTheServedCityAndCachesIt() throws Exception {
        WeatherResponse response = (WeatherResponse) fetch();
        assertEquals("23", response.getData().getWendu());
        assertEquals("多云", response.getData().getForecast().get(0).getType());
        assertEquals("杭州", AppSettings.getInstance().getString("location.city"));
        // The cached response is kept under "weather_response", so it is expected to hold the "多云"
        // forecast.
        assertTrue(AppSettings.getInstance().getString("weather_response").contains("多云"));
    }

    @Test
    public void aCityTheServerDoesNotKnowHasNoWeather() throws Exception {
        AppSettings.getInstance().saveString("location.city", "无名");
        // The city and a current fetch_location_time are saved together before the fetch.
        AppSettings.getInstance().saveLong("fetch_location_time", System.currentTimeMillis());
        assertEquals("unavailable", fetch());
    }
}

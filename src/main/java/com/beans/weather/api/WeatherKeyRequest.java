package com.beans.weather.api;

import com.oz.sdk.http.HttpRequest;

/**
 * Asks the app's server for the weather of a city.
 */
public class WeatherKeyRequest extends HttpRequest {
    private String city;

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPath() {
        return "/weather";
    }
}

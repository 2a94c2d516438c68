package com.beans.weather.api;

import com.oz.sdk.http.HttpResponse;

public class LocationResponse extends HttpResponse {
    /**
     * Filled by fastjson through the setter. The value can be null or empty.
     */
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

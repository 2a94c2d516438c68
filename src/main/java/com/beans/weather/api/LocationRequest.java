package com.beans.weather.api;

import com.oz.sdk.http.HttpRequest;

/**
 * Asks the app's server for the city of the device's network location.
 */
public class LocationRequest extends HttpRequest {
    @Override
    public String getPath() {
        // No parameters are sent. The server derives the city itself.
        return "/location";
    }
}

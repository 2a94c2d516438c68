package com.beans.weather.api;

import com.oz.sdk.http.HttpResponse;

import java.util.List;

/**
 * The weather of a city: the current temperature ("wendu", °C) and the forecast, today first.
 */
public class WeatherResponse extends HttpResponse {
    /**
     * fastjson fills the fields through their setters by name. Renaming "wendu" or "forecast"
     * breaks parsing.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Kept as text, e.g. "23". Parse it before any arithmetic, and it may be null.
         */
        private String wendu;
        /**
         * Index 0 is today. The list is null when the server omits it.
         */
        private List<Forecast> forecast;

        public String getWendu() {
            return wendu;
        }

        public void setWendu(String wendu) {
            this.wendu = wendu;
        }

        public List<Forecast> getForecast() {
            return forecast;
        }

        public void setForecast(List<Forecast> forecast) {
            this.forecast = forecast;
        }

        public static class Forecast {
            /** The sky, e.g. "多云", "小雨". */
            private String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}

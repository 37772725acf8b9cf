package com.zalvafen.weatherwatch.core.models.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Humidity of each station for the HumidityDate asked for. Same Code, Error and Data shape as the
 * other responses; its callers read it through getters.
 */
public class HumidityResponse {
    public int Code;
    public String Error;
    public ArrayList<Data> Data;

    public List<Data> getData() {
        return Data;
    }

    public static class Data {
        public Double Humidity;
        public double Latitude;
        public double Longitude;

        public Double getHumidity() {
            return Humidity;
        }

        public double getLatitude() {
            return Latitude;
        }

        public double getLongitude() {
            return Longitude;
        }
    }
}

/*
 * Forecast for one interval at a locality, carrying IntervalId and WeatherId; Gson reads the
 * Description key into IconUrl.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import com.google.gson.annotations.SerializedName;

public class IntervalForecast {

    public int Id;
    public int IntervalId;
    public int WeatherId;
    public double Latitude;
    public double Longitude;
    public String Name;
    public double MinTemperature;
    public double MaxTemperature;
    public double Humidity;
    public String Date;
    public String Locality;
    @SerializedName("Description")
    public String IconUrl;

    public IntervalForecast() {
    }

    /**
     * Coordinates only; everything else keeps its default.
     */
    public IntervalForecast(double latitude, double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }
}

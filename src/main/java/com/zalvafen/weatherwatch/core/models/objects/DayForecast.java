/*
 * Day forecast with weather, sea and wind text, filled by Gson; the payload's Description value
 * lands in IconUrl through the SerializedName mapping.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import com.google.gson.annotations.SerializedName;

public class DayForecast {

    public int Id;
    public int WeatherId;
    public double Latitude;
    public double Longitude;
    public String Weather;
    public String Sea;
    public double MaxTemperature;
    public double MinTemperature;
    public String Probability;
    public String WeatherBrief;
    public String Date;
    @SerializedName("Description")
    public String IconUrl;
    public String Summary;
    public String Wind;

    public DayForecast() { }

    /**
     * Coordinates only; temperatures default to 0 and text fields to null.
     */
    public DayForecast(double latitude, double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }
}

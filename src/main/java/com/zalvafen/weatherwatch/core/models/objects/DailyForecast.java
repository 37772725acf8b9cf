/*
 * Forecast for one locality and day as filled by Gson; the JSON key Description goes into IconUrl,
 * and no key named IconUrl is read.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import com.google.gson.annotations.SerializedName;

public class DailyForecast {

    public int Id;
    public int WeatherId;
    public String Date;
    public String Locality;
    public double Latitude;
    public double Longitude;
    public String Name;
    public double MinTemperature;
    public double MaxTemperature;
    public double Humidity;
    @SerializedName("Description")
    public String IconUrl;

    public DailyForecast() {
    }

    /**
     * Sets only the coordinates; numbers stay 0 and strings null.
     */
    public DailyForecast(double latitude, double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }
}

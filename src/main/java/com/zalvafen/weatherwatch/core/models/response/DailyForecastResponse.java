/*
 * Reply wrapper with an int Code, Error text and a DailyForecast list in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.DailyForecast;

import java.util.ArrayList;

public class DailyForecastResponse {
    public int Code;
    public String Error;
    public ArrayList<DailyForecast> Data;
}

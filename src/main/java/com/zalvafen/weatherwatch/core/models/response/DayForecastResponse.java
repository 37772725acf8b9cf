/*
 * Reply wrapper with Code, Error and a DayForecast list as Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.DayForecast;

import java.util.ArrayList;

public class DayForecastResponse {
    public int Code;
    public String Error;
    public ArrayList<DayForecast> Data;
}

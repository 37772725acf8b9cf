/*
 * Reply wrapper with Code, Error and IntervalForecast items, returned by both the today and
 * tomorrow endpoints.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;

import java.util.ArrayList;

public class IntervalForecastResponse {
    public int Code;
    public String Error;
    public ArrayList<IntervalForecast> Data;
}

/*
 * Forecast date as a numeric day, month text and a date string.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class ForecastDate {

    public int Day;
    public String Month;
    public String Date;
}

/*
 * Reply wrapper with Code, Error and a list of Interval items in Data.
 */
package com.zalvafen.weatherwatch.core.models.response;

import com.zalvafen.weatherwatch.core.models.objects.Interval;

import java.util.ArrayList;

public class IntervalResponse {
    public int Code;
    public String Error;
    public ArrayList<Interval> Data;
}

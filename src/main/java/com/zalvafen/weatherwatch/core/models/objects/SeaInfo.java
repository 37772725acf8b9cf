/*
 * Sea conditions for one day; tides, sunrise and sunset are java.util.Date values, unlike the
 * string dates in most other models.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import java.util.Date;

public class SeaInfo {
    public int Id;
    public Date Date;
    public String WindInfo;
    public java.util.Date HighTide1;
    public java.util.Date HighTide2;
    public java.util.Date LowTide1;
    public java.util.Date LowTide2;
    public java.util.Date Sunrise;
    public java.util.Date Sunset;
    public String AdditionalInfo;
}

/*
 * One cyclone track point; coordinates and position are strings, while speed, humidity, pressure
 * and temperatures are doubles.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class CycloneTrack {

    public String Date;
    public String Cyclone;
    public String Latitude;
    public String Longitude;
    public String Position;
    public String Level;
    public String Direction;
    public int Id;
    public double Speed;
    public double Humidity;
    public double AtmosphericPressure;
    public double MinTemperature;
    public double MaxTemperature;
    public String ImageUrl;

}

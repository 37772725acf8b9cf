/*
 * Named interval with description and image URL.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Interval {
    public int Id;
    public String Name;
    public String Description;
    public String ImageUrl;
}

/*
 * Service category with image URL and an Active flag.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class ServiceType {
    public int Id;
    public String Name;
    public String Description;
    public String ImageUrl;
    public boolean Active;
}

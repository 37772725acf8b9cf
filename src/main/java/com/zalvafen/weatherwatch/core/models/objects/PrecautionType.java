/*
 * Precaution category with name, description and image URL.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class PrecautionType {
    public int Id;
    public String Name;
    public String Description;
    public String ImageUrl;
}

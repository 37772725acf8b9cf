/*
 * Location given by an integer id and a name.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Location {
    public int Id;
    public String Name;
}

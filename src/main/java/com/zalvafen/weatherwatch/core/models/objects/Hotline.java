/*
 * Phone contact with authority, icon and an integer Priority value.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Hotline {
    public int Id;
    public String Name;
    public String Authority;
    public String Number;
    public int Priority;
    public String Icon;


}

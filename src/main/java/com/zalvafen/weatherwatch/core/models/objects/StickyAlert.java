/*
 * Alert title, message, date and level with an id.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class StickyAlert {
    public int Id;
    public String AlertTitle;
    public String AlertMessage;
    public String AlertDate;
    public String AlertLevel;
}

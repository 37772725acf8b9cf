/*
 * Alert category with name, description, image URL and a ParentId number.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class AlertType {
    public int Id;
    public int ParentId;
    public String Name;
    public String Description;
    public String ImageUrl;
}

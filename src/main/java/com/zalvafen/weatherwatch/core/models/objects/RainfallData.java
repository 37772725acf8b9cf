/*
 * Named group of rainfall readings; keeps the list passed in, not a copy.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import java.util.ArrayList;

public class RainfallData {
    public String Name;
    public ArrayList<Rainfall> Rainfall;

    public RainfallData(String name, ArrayList<Rainfall> rainfall) {
        this.Name = name;
        this.Rainfall = rainfall;
    }
}

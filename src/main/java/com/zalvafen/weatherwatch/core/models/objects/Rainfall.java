/*
 * Rainfall amount at one locality with float coordinates; the constructor leaves LocalityId at 0.
 */
package com.zalvafen.weatherwatch.core.models.objects;

public class Rainfall {

    public int LocalityId;
    public String Locality;
    public float Amount;
    public float Latitude;
    public float Longitude;

    public Rainfall(String locality, float amount, float latitude, float longitude) {
        this.Locality = locality;
        this.Amount = amount;
        this.Latitude = latitude;
        this.Longitude = longitude;
    }
}

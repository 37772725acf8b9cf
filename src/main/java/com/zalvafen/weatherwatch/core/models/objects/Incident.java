/*
 * Incident record carried between components as a Parcelable; its only declared constructor reads
 * a Parcel, and CREATOR is how Android builds instances from parcels.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Incident implements Parcelable{
    public int Id;
    public String Name;
    public String Description;
    public String ImageUrl;
    public String AlertLevel;
    public String IncidentImageUrl;
    public String Date;
    public double Latitude;
    public double Longitude;

    /**
     * Reads follow the write order, not the field declaration order: AlertLevel comes second,
     * right after Name, and moving one read without its matching write shifts every later string.
     */
    protected Incident(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        AlertLevel = in.readString();
        Description = in.readString();
        ImageUrl = in.readString();
        IncidentImageUrl = in.readString();
        Date = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
    }

    /**
     * Write order is Id, Name, AlertLevel, Description, ImageUrl, IncidentImageUrl, Date, then the
     * two doubles.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(AlertLevel);
        dest.writeString(Description);
        dest.writeString(ImageUrl);
        dest.writeString(IncidentImageUrl);
        dest.writeString(Date);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to recreate incidents, and arrays of them, from parcels.
     */
    public static final Creator<Incident> CREATOR = new Creator<Incident>() {
        @Override
        public Incident createFromParcel(Parcel in) {
            return new Incident(in);
        }

        @Override
        public Incident[] newArray(int size) {
            return new Incident[size];
        }
    };
}

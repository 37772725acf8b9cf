/*
 * Parcelable precaution entry; the four-argument constructor takes id, name, type, description,
 * while the parcel stores id, type, description, name.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Precaution implements Parcelable{
    public int Id;
    public String Type;
    public String Description;
    public String Name;

    public Precaution() {
    }

    public Precaution(int id, String name, String type, String description) {
        this.Id = id;
        this.Name = name;
        this.Type = type;
        this.Description = description;
    }

    /**
     * Must read in writeToParcel's order; following the constructor's argument order instead would
     * swap the strings.
     */
    protected Precaution(Parcel in) {
        Id = in.readInt();
        Type = in.readString();
        Description = in.readString();
        Name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Type);
        dest.writeString(Description);
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds precautions from parcels for Android.
     */
    public static final Creator<Precaution> CREATOR = new Creator<Precaution>() {
        @Override
        public Precaution createFromParcel(Parcel in) {
            return new Precaution(in);
        }

        @Override
        public Precaution[] newArray(int size) {
            return new Precaution[size];
        }
    };
}

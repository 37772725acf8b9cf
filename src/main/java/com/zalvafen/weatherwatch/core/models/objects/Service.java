/*
 * Service listing with contact details and coordinates, parcelable so it can pass between
 * components. The Parcel constructor and writeToParcel, which sit apart in the class, share one
 * field order: Id, four strings, the two coordinates, then ImageUrl.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Service implements Parcelable {
    public int Id;
    public String Name;
    public String Type;
    public String Telephone;
    public String Address;
    public double Latitude;
    public double Longitude;
    public String ImageUrl;

    public Service() {
    }

    /**
     * Sets every field; an object from the empty constructor instead has zero coordinates and null
     * strings.
     */
    public Service(int id, String name, String type, String telephone, String address, double latitude, double longitude, String imageUrl) {
        this.Id = id;
        this.Name = name;
        this.Type = type;
        this.Telephone = telephone;
        this.Address = address;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.ImageUrl = imageUrl;
    }

    /**
     * ImageUrl is read after the doubles because it is written after them; reading it with the
     * other strings would misalign the coordinates.
     */
    protected Service(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        Type = in.readString();
        Telephone = in.readString();
        Address = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        ImageUrl = in.readString();
    }

    /**
     * Lets Android rebuild a Service, or size an array of them, from a parcel.
     */
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Type);
        dest.writeString(Telephone);
        dest.writeString(Address);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeString(ImageUrl);
    }
}

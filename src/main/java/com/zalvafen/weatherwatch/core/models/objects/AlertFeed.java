/*
 * Alert record that can pass between Android components as a Parcelable: writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR rebuilds instances
 * from a parcel.
 */
package com.zalvafen.weatherwatch.core.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlertFeed implements Parcelable {
    public int Id;
    public String AlertTitle;
    public String AlertMessage;
    public String AlertTypeParent;
    public String AlertType;
    public String AlertLevel;
    public String AlertDate;
    public String AlertImageUrl;
    public boolean IsRead;
    public ArrayList<Integer> LanguageId;

    public AlertFeed() {}

    protected AlertFeed(Parcel in) {
        Id = in.readInt();
        AlertTitle = in.readString();
        AlertMessage = in.readString();
        AlertTypeParent = in.readString();
        AlertType = in.readString();
        AlertLevel = in.readString();
        AlertDate = in.readString();
        AlertImageUrl = in.readString();
        // IsRead travels as a byte written as 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        IsRead = in.readByte() != 0;
        // A new list is always created before readList fills it, so LanguageId is non-null after
        // unparceling.
        LanguageId = new ArrayList();
        in.readList(LanguageId, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(AlertTitle);
        dest.writeString(AlertMessage);
        dest.writeString(AlertTypeParent);
        dest.writeString(AlertType);
        dest.writeString(AlertLevel);
        dest.writeString(AlertDate);
        dest.writeString(AlertImageUrl);
        dest.writeByte((byte) (IsRead ? 1 : 0));
        dest.writeList(LanguageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one alert and newArray to size arrays of them.
     */
    public static final Creator<AlertFeed> CREATOR = new Creator<AlertFeed>() {
        @Override
        public AlertFeed createFromParcel(Parcel in) {
            return new AlertFeed(in);
        }

        @Override
        public AlertFeed[] newArray(int size) {
            return new AlertFeed[size];
        }
    };
}

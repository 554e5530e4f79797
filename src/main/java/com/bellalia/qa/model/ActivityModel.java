/*
 * Holds one activity record in public fields and lets Android pass it between components as a
 * Parcel. writeToParcel writes all thirteen fields in declaration order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order.
 */
package com.bellalia.qa.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityModel implements Parcelable {
    public String agreement;
    public String imageUrl;
    public String url;
    public String describe;
    public String simageUrl;
    public String rule;
    public long id;
    public String type;
    public long ruleEndTime;
    public long ruleStartTime;
    public long endTime;
    public long startTime;
    public String currentTime;
    
    /**
     * Leaves every field at its default, with null strings and zero longs, so callers fill the
     * public fields directly.
     */
    public ActivityModel() {

    }
    
    /**
     * Parcel values are read by position, so this sequence must match writeToParcel exactly.
     * Inserting or reordering one field shifts every later read, for example reading a long where
     * a string was written. A string written as null comes back as null.
     */
    protected ActivityModel(Parcel in) {
        agreement = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        describe = in.readString();
        simageUrl = in.readString();
        rule = in.readString();
        id = in.readLong();
        type = in.readString();
        ruleEndTime = in.readLong();
        ruleStartTime = in.readLong();
        endTime = in.readLong();
        startTime = in.readLong();
        currentTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be added here and in the Parcel constructor at the same position;
        // flags is not used.
        dest.writeString(agreement);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(describe);
        dest.writeString(simageUrl);
        dest.writeString(rule);
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeLong(ruleEndTime);
        dest.writeLong(ruleStartTime);
        dest.writeLong(endTime);
        dest.writeLong(startTime);
        dest.writeString(currentTime);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks this static field up by name to unparcel the class; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<ActivityModel> CREATOR = new Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel in) {
            return new ActivityModel(in);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };

    @Override
    public String toString() {
        // Prints currentTime without quotes, like the numeric fields, even though it is a String.
        return "ActivityModel{" +
                "agreement='" + agreement + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", describe='" + describe + '\'' +
                ", simageUrl='" + simageUrl + '\'' +
                ", rule='" + rule + '\'' +
                ", id=" + id +
                ", type='" + type + '\'' +
                ", ruleEndTime=" + ruleEndTime +
                ", ruleStartTime=" + ruleStartTime +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", currentTime=" + currentTime +
                '}';
    }
}

/*
 * Profile of a course creator or owner, with hospital and department ids and names. It is
 * Parcelable so it can be passed in intents or bundles.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WxtCreatorModel implements Parcelable {
    public String academicTitle;
    public String deptId;
    public String deptName;
    public String hospitalId;
    public String hospitalName;
    public String userHeadPic;
    public String userId;
    public String userName;

    /**
     * Builds an empty instance; all fields start null.
     */
    public WxtCreatorModel() {
    }

    /**
     * Reads the eight strings in the same order writeToParcel writes them. Since all are strings,
     * a mismatch would misplace values without any error.
     */
    protected WxtCreatorModel(Parcel in) {
        academicTitle = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        hospitalId = in.readString();
        hospitalName = in.readString();
        userHeadPic = in.readString();
        userId = in.readString();
        userName = in.readString();
    }

    /**
     * Static CREATOR that Android's Parcelable mechanism needs to recreate instances and arrays.
     */
    public static final Creator<WxtCreatorModel> CREATOR = new Creator<WxtCreatorModel>() {
        @Override
        public WxtCreatorModel createFromParcel(Parcel in) {
            return new WxtCreatorModel(in);
        }

        @Override
        public WxtCreatorModel[] newArray(int size) {
            return new WxtCreatorModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(academicTitle);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(userHeadPic);
        dest.writeString(userId);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

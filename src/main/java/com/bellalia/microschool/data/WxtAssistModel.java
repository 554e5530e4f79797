/*
 * Plain holder for one assistant's profile and invitation status, which can be passed between
 * Android components as a Parcelable.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WxtAssistModel implements Parcelable {
    public String academicTitle;
    public String deptName;
    public String hospitalName;
    public String inviteStatus;
    public String userHeadPic;
    public String userId;
    public String userName;

    public WxtAssistModel() {
    }

    /**
     * Assigns every field; the no-argument constructor leaves them all null.
     */
    public WxtAssistModel(String academicTitle, String deptName, String hospitalName, String inviteStatus, String userHeadPic, String userId, String userName) {
        this.academicTitle = academicTitle;
        this.deptName = deptName;
        this.hospitalName = hospitalName;
        this.inviteStatus = inviteStatus;
        this.userHeadPic = userHeadPic;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Because all seven are strings,
     * reordering either side would silently shift values into the wrong fields rather than fail.
     */
    protected WxtAssistModel(Parcel in) {
        academicTitle = in.readString();
        deptName = in.readString();
        hospitalName = in.readString();
        inviteStatus = in.readString();
        userHeadPic = in.readString();
        userId = in.readString();
        userName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<WxtAssistModel> CREATOR = new Creator<WxtAssistModel>() {
        @Override
        public WxtAssistModel createFromParcel(Parcel in) {
            return new WxtAssistModel(in);
        }

        @Override
        public WxtAssistModel[] newArray(int size) {
            return new WxtAssistModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(academicTitle);
        dest.writeString(deptName);
        dest.writeString(hospitalName);
        dest.writeString(inviteStatus);
        dest.writeString(userHeadPic);
        dest.writeString(userId);
        dest.writeString(userName);
    }
}

/*
 * Parcelable record for one address-book entry, a doctor, workmate or department as marked by
 * type, holding its ids, name, hospital, parent and path. writeToParcel and the Parcel constructor
 * move the same eight string fields in one fixed order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录实体类：医生/同事/部门
 */
public class AddressBookModel  implements Parcelable {

    /**
     * Nothing here restricts it to the TYPE_ constants below.
     */
    public String type;

    public static final String TYPE_DOCTOR = "doctor";

    public static final String TYPE_WORKMATE = "workmate";

    public static final String TYPE_DEPARTMENT = "department";

    public String openId;   //如果type为TYPE_DOCTOR，这个id表示为openId

    public String name;

    public String hospitalId;

    public String id; //如果type为TYPE_WORKMATE， 这个id表示同事id

    public String parentId;

    public String path;

    /**
     * A String, not a boolean, so it parcels through writeString like every other field.
     */
    public String includeSubDepartments; //是否包含子部门

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor; changing one side alone
        // shifts every later field.
        dest.writeString(this.type);
        dest.writeString(this.openId);
        dest.writeString(this.name);
        dest.writeString(this.hospitalId);
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.path);
        dest.writeString(this.includeSubDepartments);
    }

    public AddressBookModel() {
    }

    protected AddressBookModel(Parcel in) {
        this.type = in.readString();
        this.openId = in.readString();
        this.name = in.readString();
        this.hospitalId = in.readString();
        this.id = in.readString();
        this.parentId = in.readString();
        this.path = in.readString();
        this.includeSubDepartments = in.readString();
    }

    public static final Creator<AddressBookModel> CREATOR = new Creator<AddressBookModel>() {
        @Override
        public AddressBookModel createFromParcel(Parcel source) {
            return new AddressBookModel(source);
        }

        @Override
        public AddressBookModel[] newArray(int size) {
            return new AddressBookModel[size];
        }
    };
}

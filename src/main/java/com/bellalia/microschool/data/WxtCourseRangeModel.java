/*
 * Links a course to one circle it is published in, and can travel between Android components as a
 * Parcelable.
 */
package com.bellalia.microschool.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程所对应的圈子
 */
public class WxtCourseRangeModel implements Parcelable {
	public long createTime;
	public String circleId;
	public String circleName;
	public String classId;
	public String courseId;
	public String ownerId;
	public String circleAuditing;

	public WxtCourseRangeModel() {

	}

	/**
	 * Fills only the circle id and name; every other string stays null and createTime stays 0.
	 */
	public WxtCourseRangeModel(String circleId, String circleName) {
		this.circleId = circleId;
		this.circleName = circleName;
	}

	/**
	 * Order must match writeToParcel: the long createTime first, then the six strings in
	 * declaration order.
	 */
	protected WxtCourseRangeModel(Parcel in) {
		createTime = in.readLong();
		circleId = in.readString();
		circleName = in.readString();
		classId = in.readString();
		courseId = in.readString();
		ownerId = in.readString();
		circleAuditing = in.readString();
	}

	/**
	 * Android finds this by name when it rebuilds this model, or arrays of it, from a Parcel.
	 */
	public static final Creator<WxtCourseRangeModel> CREATOR = new Creator<WxtCourseRangeModel>() {
		@Override
		public WxtCourseRangeModel createFromParcel(Parcel in) {
			return new WxtCourseRangeModel(in);
		}

		@Override
		public WxtCourseRangeModel[] newArray(int size) {
			return new WxtCourseRangeModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(createTime);
		dest.writeString(circleId);
		dest.writeString(circleName);
		dest.writeString(classId);
		dest.writeString(courseId);
		dest.writeString(ownerId);
		dest.writeString(circleAuditing);
	}
}

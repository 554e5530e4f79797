/*
 * Central factory for the data layer. Course, local-file and user models are created fresh on
 * every call, and the database factory is fetched from DBDaoFactory with the application context.
 * A single contact model is held statically once the host passes it to init.
 */
package com.bellalia.microschool.data;

import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.model.CourseModelImpl;
import com.bellalia.microschool.data.model.DBDaoFactory;
import com.bellalia.microschool.data.model.LocalContactModel;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.model.LocalFileModelImpl;
import com.bellalia.microschool.data.model.UserModel;
import com.bellalia.microschool.data.model.UserModelImpl;

/**
 * Model模块工厂类向外统一提供各种模块对象。
 */
public class ModelFactory {

    /**
     * Null until init runs; getsLocalContactModel returns whatever was last passed in, including
     * null.
     */
    private static LocalContactModel sLocalContactModel;

    /**
     * Course Model的创建
     */
    public static CourseModelImpl createCourseModel() {
        return new CourseModelImpl();
    }

	public static LocalFileModel createLocalFileModel(){
		return new LocalFileModelImpl();
	}

    public static void init(LocalContactModel model) {
        sLocalContactModel = model;
    }

    public static LocalContactModel getsLocalContactModel() {
        return sLocalContactModel;
    }

    public static DBDaoFactory getDBModel() {
        return DBDaoFactory.getInstance(MicroSchool.getApplicationContext());
    }

    public static UserModel createUserModel() {
        return new UserModelImpl();
    }
}

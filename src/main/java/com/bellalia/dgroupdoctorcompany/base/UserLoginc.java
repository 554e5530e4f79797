package com.bellalia.dgroupdoctorcompany.base;

import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;

/**
 * The signed-in user's shared stores: the company contact book.
 */
public class UserLoginc {
    public static CompanyContactDao companyContactDao;
}

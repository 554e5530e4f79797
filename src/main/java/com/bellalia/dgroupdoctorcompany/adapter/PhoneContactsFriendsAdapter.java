package com.bellalia.dgroupdoctorcompany.adapter;

/**
 * The phone-book friends list; AddDoctorFriend is handed the row of the contact being added.
 */
public class PhoneContactsFriendsAdapter {

    public static class ViewHolder {
    }
}

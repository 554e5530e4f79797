package com.bellalia.dgroupdoctorcompany.im.utils;

import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.out.ImMsgHandler;

/**
 * The app's message handler of its chat screens (AppBaseChatActivity and the chats built on it):
 * the chat screen is both the activity and the message model; subclasses reach it as mContext, and
 * the local doctor friends and colleagues (to open the sender of a message) as mDoctorDao / mCompanyDao.
 */
public class CompanyImMsgHandler extends ImMsgHandler {

    protected ChatActivityV2 mContext;
    protected DoctorDao mDoctorDao;
    protected CompanyContactDao mCompanyDao;

    public CompanyImMsgHandler(ChatActivityV2 context) {
        super(context, context);
        mContext = context;
        mDoctorDao = new DoctorDao(context);
        mCompanyDao = new CompanyContactDao(context);
    }
}

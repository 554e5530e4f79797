/*
 * Defines the delete round trip: the view asks the presenter to delete a message, and the
 * presenter reports the deleted message's id back on success.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.PrerecordMessage;

public interface PreRecordContract {
    interface View extends BaseContract.View{

        void onDeleteSuccess(String preRecordId);
    }

    interface Presenter extends BaseContract.Presenter {

        void deletePreRecordMessage(PrerecordMessage prerecordMessage);
    }
}

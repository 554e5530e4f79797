/*
 * Flattens the visit records nested in each sign-in list entry into one list and passes them to
 * the visit DAO in a single add call.
 */
package com.bellalia.dgroupdoctorcompany.utils.DataUtils;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.dbdao.VisitDataDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.ListVisitVo;
import com.bellalia.dgroupdoctorcompany.entity.SignInList;

import java.util.ArrayList;
import java.util.List;

public class VisitUtils {

    public void addVisitData(Context context , ArrayList<SignInList.Data.DataList> listData){
        VisitDataDao visitDataDao = new VisitDataDao(context);
        List<ListVisitVo> mDataLists = new ArrayList<>();
            // An empty input list still makes one add call, with an empty list.
            for (int i=0;i<listData.size();i++){
                SignInList.Data.DataList dataList = listData.get(i);
                //分数据存储
                mDataLists.addAll(dataList.listVisitVo);
            } 
        visitDataDao.addCompanyVisitData(mDataLists);
    }
}

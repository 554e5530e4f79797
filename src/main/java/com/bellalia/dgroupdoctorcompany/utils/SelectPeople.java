/*
 * Filters a contact search list down to people who are not yet members of a chat group, using the
 * member list stored as JSON on the local group record. Only company contacts and doctors can
 * appear in a filtered result; entries of any other type are dropped.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.text.TextUtils;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectPeople {
    /**
     * With an empty group id the input comes back unchanged, and with a null input list an empty
     * list is returned. If the group record, its member JSON or the parsed member list is missing
     * or empty, the original list is returned unfiltered.
     */
    public static ArrayList<BaseSearch> getIMActivity(ArrayList<BaseSearch> mBaseSearches,
                                                      String gorupId){
        ArrayList<BaseSearch> newLists = new ArrayList<>();
        if(!TextUtils.isEmpty(gorupId)){
            if(mBaseSearches!=null){
                try {
                    ChatGroupDao mChatGroupDao = new ChatGroupDao();
                    ChatGroupPo mChatGroupPo = mChatGroupDao.queryForId(gorupId);
                    if(mChatGroupPo==null) return mBaseSearches;
                    String groupId = mChatGroupPo.groupUsers;
                    if(groupId==null) return  mBaseSearches;
                    int size = mBaseSearches.size();
                    Gson gson =new Gson();
                    List<GroupInfo2Bean.Data.UserInfo> list = new ArrayList<>();
                    Type type = new TypeToken<ArrayList<GroupInfo2Bean.Data.UserInfo>>() {
                    }.getType();
                    // groupUsers holds a JSON array of member objects, which Gson turns into
                    // UserInfo beans through the TypeToken above.
                    List<GroupInfo2Bean.Data.UserInfo> rs = gson.fromJson(groupId,type);
                    if(rs==null||rs.size()==0) return mBaseSearches;
                    if(size>0){
                        for(int i =0;i<size;i++){
                            BaseSearch mBaseSearch = mBaseSearches.get(i);
                            if(mBaseSearch instanceof  CompanyContactListEntity){
                                CompanyContactListEntity mCompanyContactListEntity = (CompanyContactListEntity) mBaseSearch;
                                GroupInfo2Bean.Data.UserInfo mUserInfo = new GroupInfo2Bean.Data.UserInfo();
                                mUserInfo.id=mCompanyContactListEntity.userId;
                                // The probe carries only the id, so the UserInfo equals method
                                // decides membership; if that compares ids, inputs with userIds 1
                                // and 2 against members [2] keep only the first.
                                if(!rs.contains(mUserInfo)){
                                    newLists.add(mCompanyContactListEntity);
                                }
                            }else if(mBaseSearch instanceof Doctor){
                                Doctor mCompanyContactListEntity = (Doctor) mBaseSearch;
                                GroupInfo2Bean.Data.UserInfo mUserInfo = new GroupInfo2Bean.Data.UserInfo();
                                mUserInfo.id = mCompanyContactListEntity.userId;
                                if(!rs.contains(mUserInfo)){
                                    newLists.add(mCompanyContactListEntity);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // An exception partway through the loop is swallowed, and the entries
                    // collected before it are returned.
                    e.printStackTrace();
                }
            }
            mBaseSearches = newLists;
        }
        return mBaseSearches;
    }
}

/*
 * Holds a goods name and a list of uploaded files, each with an id, a name and a server url.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import java.util.ArrayList;

public class UpLoadFriend {

    public class UploadFile
    {
        public UploadFile()
        {
        }
         public String id;//文件id
         public String name;//文件名
         public String url;//文件服务器上地址
    }


    public String goodsName;
    /**
     * fileList starts as an empty list, so add can be called on it without a null check.
     */
    public ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
}

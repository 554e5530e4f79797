/*
 * Response type whose data field is a list of CreaterModel entries. The getter returns the stored
 * list itself, so edits made to it show through.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class CircleDoctorListResponse extends BaseResponse {


        private List<CreaterModel> data;

        public List<CreaterModel> getData() {
            return data;
        }

        public void setData(List<CreaterModel> data) {
            this.data = data;
        }

}

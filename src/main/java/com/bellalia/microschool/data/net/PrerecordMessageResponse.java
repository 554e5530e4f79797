/*
 * Wraps the course's PrerecordMessage list; data stays null if the answer carries none.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.PrerecordMessage;

import java.util.List;

/** Answer of /learn/preMsgList. */
public class PrerecordMessageResponse extends BaseResponse {
    private List<PrerecordMessage> data;

    public List<PrerecordMessage> getData() {
        return data;
    }

    public void setData(List<PrerecordMessage> data) {
        this.data = data;
    }
}

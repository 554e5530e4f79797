/*
 * Reports file-message activity to the server and fetches the list of sent files. A lazily created
 * shared instance posts through HttpManager. sendGetFileDataToServer first finds the chat message
 * by id in ChatMessageDao and reads the file key and uri from its stored JSON param, while
 * sendGetFileDataToServerByFileId takes them as arguments. Those two methods and backFile pass the
 * instance itself as the listener, and its callbacks are empty, so their results are not acted on.
 * getGetFileDataToServer instead delivers the parsed MedieDocument page to the caller's own
 * listener.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.entity.MedieDocument;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FileSendUtils implements HttpManager.OnHttpListener {

    static FileSendUtils fileSendUtils;

    /**
     * The instance is created on the first call and reused afterwards, though the public
     * constructor still allows separate instances.
     */
    public static FileSendUtils getInstance() {
        if (fileSendUtils == null) {
            fileSendUtils = new FileSendUtils();
        }
        return fileSendUtils;
    }


    public FileSendUtils() {
    }

    public void sendGetFileDataToServer(Context context, String groupid, String msgid) {

        ChatMessageV2.FileMsgBaseParam fileMsgBaseParam = getFileIdByMsgId(msgid);
        // Nothing is reported for a message that is not in the local database or whose param
        // cannot be read.
        if (fileMsgBaseParam == null)
            return;
        String fileid = fileMsgBaseParam.key;
        String url = fileMsgBaseParam.uri;
        // Both the file key and the uri go into getFileSendParams, so a file message lacking
        // either is skipped without a request.
        if (TextUtils.isEmpty(fileid) || TextUtils.isEmpty(url)) {
            return;
        }
        new HttpManager().post(context, Constants.File_SEND_RECORD, Result.class, Params.getFileSendParams(context, groupid, fileid, url, msgid), this, false, 1);


    }

    public void sendGetFileDataToServerByFileId(Context context, String groupid, String fileid, String url, String msgid) {
        new HttpManager().post(context, Constants.File_SEND_RECORD, Result.class, Params.getFileSendParams(context, groupid, fileid, url, msgid), this, false, 1);


    }

    public void backFile(Context context, String messageId) {
        new HttpManager().post(context, Constants.File_BACK_RECORD, Result.class, Params.getBackParams(context, messageId), this, false, 1);
    }


    /**
     * pageIndex and pageSize are passed unchanged into the request params, and the outcome goes
     * only to the listener the caller supplies.
     */
    public void getGetFileDataToServer(Context context, int pageIndex, int pageSize, HttpManager.OnHttpListener onHttpListener) {

        new HttpManager().post(context, Constants.File_GET_RECORD, MedieDocument.class, Params.getFileSendListParams(context, pageIndex, pageSize), onHttpListener, false, 1);
    }


    @Override
    public void onSuccess(Result result) {

    }

    @Override
    public void onSuccess(ArrayList arrayList) {

    }

    @Override
    public void onFailure(Exception e, String s, int i) {

    }


    /**
     * 根据消息id取出文件消息参数
     *
     * @param msgId
     */
    public ChatMessageV2.FileMsgBaseParam getFileIdByMsgId(String msgId) {

        // Returns null when no message has this id, when its param does not parse as
        // FileMsgBaseParam JSON (the exception is caught), or when Gson yields null for it.
        ChatMessageDao dao = new ChatMessageDao();
        ChatMessagePo po = dao.queryMsgById(msgId);
        if (po != null) {
            try {
                String param = po.param;

                Gson gson = new Gson();
                ChatMessageV2.FileMsgBaseParam fileMsgBaseParam = gson.fromJson(param, ChatMessageV2.FileMsgBaseParam.class);
                if (fileMsgBaseParam != null) {
                    return fileMsgBaseParam;
                }
            } catch (Exception e) {

            }
            return null;
        } else {
            return null;
        }
    }
}

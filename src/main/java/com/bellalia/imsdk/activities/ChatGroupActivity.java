/*
 * Lets the user pick a conversation group from a list and share content into it. InitTask fills
 * the shared mList off the main thread, and ChatGroupAdapter shows it. A tap on a group does one
 * of three things. It sends a local shared picture as an image message, which is uploaded through
 * UploadEngine7Niu and then sent through MessageSenderV2, whose callbacks this activity receives.
 * Or it forwards a ForwardMsgInfo through ImRequestManager, or it calls a URL built from intent
 * params. Creating a new chat is left to a CreateChatEvent posted on EventBus, and the activity
 * stays registered on EventBus from onCreate until onDestroy.
 */
package com.bellalia.imsdk.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.FileUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.ChatGroupAdapter;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.event.CreateChatEvent;
import com.bellalia.imsdk.entity.event.SendImgEvent;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImSpUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatGroupActivity extends ImBaseActivity implements View.OnClickListener, MessageSenderV2.MessageSendCallbackV2 {

    public static final String TAG = ChatGroupActivity.class.getSimpleName();
    /**
     * Backing list shared with mAdapter and filled in InitTask.onPostExecute; the item click
     * handler indexes it by list position, so positions match adapter rows.
     */
    private List<ChatGroupPo> mList = new ArrayList<>();
    private ChatGroupAdapter mAdapter;
    /**
     * Message to forward, read from the "msgInfo" extra; when non-null a tap forwards it, and
     * onClick may replace it with a new ForwardMsgInfo(2) carrying params and msg_type.
     */
    private ForwardMsgInfo msgInfo;
    /**
     * Share kind from the "type" extra: "type_post_img" selects the image path, and the three
     * TYPE_*_MSG values select the URL template in getMsgData.
     */
    private String msg_type;
    private Map<String,String> params;
    /**
     * Local file path from params "share_pic"; when non-empty it wins in onClick, and in item
     * clicks when msg_type is "type_post_img".
     */
    private String sharePic;
    private MessageSenderV2 mMessageSender;

    /**
     * Each value selects which placeholder in params "url" receives params "id" in getMsgData.
     */
    private final String TYPE_CASE_MSG = "type_case_msg";
    private final String TYPE_PATH_MSG = "type_path_msg";
    private final String TYPE_POST_MSG = "type_post_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_menber_activity);
        // The cast assumes the "params" extra was stored as a serializable map of strings; when it
        // is absent, sharePic falls back to null.
        msgInfo = (ForwardMsgInfo) getIntent().getSerializableExtra("msgInfo");
        msg_type = getIntent().getStringExtra("type");
        params = (Map<String,String>)getIntent().getSerializableExtra("params");
        sharePic = params != null ? params.get("share_pic") : null;
        ((TextView)findViewById(R.id.tv_title)).setText("选择医生");
        mAdapter = new ChatGroupAdapter(this, mList);
        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(itemClickListener);
        findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.create_chat).setOnClickListener(this);
        // Groups load in the background while the sender callback and EventBus registration are
        // set up; registration must come before any SendImgEvent can arrive.
        new InitTask().execute();
        initMessageSender();
        EventBus.getDefault().register(this);
    }


    /**
     * 后台加载可转发的会话组列表
     */
    private class InitTask extends AsyncTask<Void, Void, List<ChatGroupPo>> {

        /**
         * Runs off the main thread because the list is built from a new ChatGroupDao through the
         * SDK listener.
         */
        @Override
        protected List<ChatGroupPo> doInBackground(Void... params) {
            ChatGroupDao dao = new ChatGroupDao();
            return ImObserverManager.imSdkListener.makeForwardGroupList(dao);
        }

        /**
         * Back on the main thread, the loaded groups are appended to mList and the adapter is told
         * to redraw.
         */
        @Override
        protected void onPostExecute(List<ChatGroupPo> chatGroupPos) {
            mList.addAll(chatGroupPos);
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Gets the shared MessageSenderV2 instance and sets this activity as its callback, so
     * sendSuccessed and sendFailed report on messages sent from here.
     */
    private void initMessageSender() {
        mMessageSender = MessageSenderV2.getInstance(this);
        mMessageSender.setMessageSendCallbackListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_btn){
            finish();
        }else if(v.getId() == R.id.create_chat){
            if(!TextUtils.isEmpty(sharePic)){
                EventBus.getDefault().post(new CreateChatEvent("wwhappy"));
            }else {
                if(!TextUtils.isEmpty(msg_type)){
                    msgInfo = new ForwardMsgInfo(2);
                    msgInfo.params = params;
                    msgInfo.msg_type = msg_type;
                    EventBus.getDefault().post(new CreateChatEvent(msgInfo));
                }else {
                    EventBus.getDefault().post(new CreateChatEvent(msgInfo));
                }
            }
        }
    }


    /**
     * MessageSenderV2 calls this once the message is sent. It dismisses the dialog shown in
     * sendImg, sets requestState 1, onlySent 1 and the returned msgId on the message, and closes
     * the screen.
     */
    @Override
    public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {
        ProgressDialogUtil.dismiss(mDialog);
        msg.requestState = 1;
        msg.onlySent = 1;
        msg.msgId = msgId;
        ToastUtil.showToast(mThis,"分享成功");
        finish();
    }

    /**
     * On send failure the message gets requestState 2 and the screen also closes.
     */
    @Override
    public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {
        ProgressDialogUtil.dismiss(mDialog);
        msg.requestState = 2;
        ToastUtil.showToast(mThis,"分享失败");
        finish();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Branch order matters. An image share with a picture path wins. With no msgInfo, a
            // share type leads to getMsgData and no type does nothing. Otherwise the stored
            // message is forwarded to the tapped group.
            ChatGroupPo group = mList.get(position);
            if(!TextUtils.isEmpty(msg_type) && msg_type.equals("type_post_img") && !TextUtils.isEmpty(sharePic)){
                sendImg(group.groupId,new File(sharePic));
            }else if(msgInfo == null){
                if(!TextUtils.isEmpty(msg_type)){
                    getMsgData(group.groupId,params);
                }
            }else {
                forwardMsg(group.groupId);
            }
        }
    };
    /**
     * Success closes the activity; on error the returned text is shown and mDialog dismissed,
     * leaving the list open to pick another group.
     */
    private void forwardMsg(String groupId) {
        SimpleResultListener lis = new SimpleResultListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(mThis,"转发成功");
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis,msg);
                mDialog.dismiss();
            }
        };
        ImRequestManager.forwardMsg(msgInfo, groupId, 0, lis);
    }

    /**
     * Fills the placeholders in params "url" and issues a GET. For example, with type_case_msg, id
     * 42 and group g1, ".../{diseaseId}/{sessionGroupId}" becomes ".../42/g1". An empty group or
     * null params only shows a toast.
     */
    public void getMsgData(final String groupId, final Map<String,String> params){
        if(!TextUtils.isEmpty(groupId) && params != null){
            final ProgressDialog progressDialog = ProgressDialogUtil.init(this);
            ProgressDialogUtil.show(progressDialog,"转发中...");
            String tempUrl = null;
            String id = params.get("id");
            String url = params.get("url");
            if(TYPE_CASE_MSG.equals(msg_type)) {
                tempUrl = url.replace("{diseaseId}", id).replace("{sessionGroupId}", groupId);
            }else if(TYPE_PATH_MSG.equals(msg_type)){
                tempUrl = url.replace("{disgnosisId}", id).replace("{sessionGroupId}", groupId);
            }else if(TYPE_POST_MSG.equals(msg_type)){
                tempUrl = url.replace("{questionId}", id).replace("{sessionGroupId}", groupId);
            }
            final String finalTempUrl = tempUrl;
            // This request uses its own progress dialog, not mDialog; the callback dismisses it
            // before reporting, and only success closes the activity.
            QuiclyHttpUtils
                    .createMap()
                    .get()
                    .request(finalTempUrl,
                            BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                                @Override
                                public void call(boolean success,BaseResponse result,String jsonStr) {
                                    ProgressDialogUtil.dismiss(progressDialog);
                                    if(!success){
                                        ToastUtil.showToast(mThis,"请求网络数据失败");
                                    }else {
                                        ToastUtil.showToast(mThis,"转发成功");
                                        finish();

                                    }

                                }
                            });
        }else {
            ToastUtil.showToast(mThis,"参数为null");
        }
    }

    /**
     * EventBus calls this on the main thread; it sends the shared picture to the group named in
     * the event.
     */
    public void onEventMainThread(SendImgEvent event){
        sendImg(event.groupId,new File(sharePic));
    }

    /**
     * Builds a type 2 image message for the group and sends it; returns without action when
     * groupId is empty or the file does not exist.
     */
    private void sendImg(String groupId,File file) {
        if(TextUtils.isEmpty(groupId) || !file.exists()) return;
        String filePath = file.getAbsolutePath();
        long fileSize = file.length();
        // The bitmap is decoded to read its width and height into the image params JSON, next to
        // the file name and byte size.
        Bitmap srcImg = BitmapFactory.decodeFile(filePath);

        ChatMessagePo chatMessage = new ChatMessagePo();
        chatMessage.type = 2;
        // The client id is the key under which ImSpUtils stores the local file path.
        chatMessage.clientMsgId = UUID.randomUUID().toString();
        ImSpUtils.setMsgFilePath(chatMessage.clientMsgId, filePath);
        ChatMessageV2.ImageMsgParam imageParam = new ChatMessageV2.ImageMsgParam();
        imageParam.name = FileUtils.getFileNameWithEx(filePath);
        imageParam.size = fileSize + "";
        imageParam.width = srcImg.getWidth();
        imageParam.height = srcImg.getHeight();
        chatMessage.param = JSON.toJSONString(imageParam);

        chatMessage.fromUserId = ImSdk.getInstance().userId;
        chatMessage.groupId = groupId;
        if (TextUtils.isEmpty(chatMessage.clientMsgId)) {
            chatMessage.clientMsgId = UUID.randomUUID().toString();
        }
        // State before any network step: STATUS_SENDING and requestState 0.
        chatMessage.status = ChatMessagePo.STATUS_SENDING;
        chatMessage.requestState = 0;
        // 带文件的消息先上传文件再发送
        if (chatMessage.type == 3 || chatMessage.type == 2
                || chatMessage.type == 6 || chatMessage.subType == 2
                || chatMessage.subType == 3) {

            // With type 2 this branch is taken; unless isUploaded reports true, mDialog is shown
            // and the upload runs first, with sending continued in observer7Niu.
            if (!chatMessage.isUploaded()) {
                ProgressDialogUtil.show(mDialog);
                UploadEngine7Niu.uploadFile(chatMessage, observer7Niu, null);
            } else {
                mMessageSender.sendMessage(chatMessage,null);
            }
        } else {
            mMessageSender.sendMessage(chatMessage, null);
        }
    }

    /**
     * Continues sendImg after the upload. Success sets requestState 4 and sends, leaving mDialog
     * up until sendSuccessed or sendFailed dismisses it. Failure sets requestState 5 and only
     * dismisses the dialog.
     */
    private UploadEngine7Niu.FileUploadObserver7Niu observer7Niu = new UploadEngine7Niu.FileUploadObserver7Niu() {
        @Override
        public void onFileUploadSuccess(ChatMessagePo chatMessage) {
            chatMessage.requestState = 4;
            mMessageSender.sendMessage(chatMessage);
        }

        @Override
        public void onFileUploadFailure(ChatMessagePo chatMessage) {
            chatMessage.requestState = 5;
            ProgressDialogUtil.dismiss(mDialog);
        }
    };

    /**
     * Unregisters before super.onDestroy so no SendImgEvent reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

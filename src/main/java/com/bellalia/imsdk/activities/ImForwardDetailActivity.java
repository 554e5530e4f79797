/*
 * Displays the messages packed inside a forwarded-message bundle. The intent extra "message_po"
 * holds the bundle message; its param JSON carries bizParam.msgIdList. fetchMsg POSTs those ids,
 * loads the returned messages into ForwardAdapter and shows the date range they cover. Each row is
 * drawn according to its message type as a card, a file, an image or text. A nested bundle opens
 * another instance of this screen through openUi. The right button forwards the whole bundle: a
 * registered OnImSdkListener is offered it first, and ChatGroupActivity is the fallback. The
 * ImMsgHandler created in onCreate is shared by the adapter for avatars, image URLs and click
 * handling.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.bean.FileSizeBean;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.BitmapUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.RatioFrameLayout;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.lisener.ImageLoadingFromUrlListener;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.imsdk.utils.HtmlUtils;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Desc:消息转发详情
 */

public class ImForwardDetailActivity extends ImBaseActivity {
    private ListView lv;
    private ForwardAdapter mAdapter;
    /**
     * Source of the id list to fetch and of the msgId used when forwarding the whole bundle.
     */
    private ChatMessagePo mForwardMsg;//包含含所有转发历史消息转发列表的消息

    /**
     * Built once per screen and used by every row the adapter draws.
     */
    private ImMsgHandler msgHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_forward_detail);
        mForwardMsg = (ChatMessagePo) getIntent().getSerializableExtra("message_po");
        // Created before the adapter, because getView calls into it while drawing rows.
        msgHandler = ImSdk.getInstance().getImSdkListener().makeMsgHandler(mThis,new DefaultMsgUiModel());
        lv = (ListView) findViewById(R.id.list_view);
        mAdapter = new ForwardAdapter(mThis);
        lv.setAdapter(mAdapter);
        // Runs after the adapter is attached, so the asynchronous result has a list to fill.
        fetchMsg();
    }

    @Override
    public void onRightClick(View v) {
        //调用转发
        ForwardMsgInfo info = new ForwardMsgInfo(0);
        // Only the bundle's own msgId is passed on, not the ids of the inner messages.
        info.msgId = mForwardMsg.msgId;
        OnImSdkListener lis = ImObserverManager.imSdkListener;
        boolean handled = false;
        // A listener that returns true has taken over the forward; with no listener, or a false
        // return, the chat-group picker is opened instead.
        if(lis != null) handled = lis.onForwardMessage(mThis,info);
        if(!handled){
            mThis.startActivity(new Intent(mThis,ChatGroupActivity.class)
                    .putExtra("msgInfo",info));
        }
    }

    private void fetchMsg() {
        String param = "";
        ImgTextMsgV2 mpt = null;
        // The bundle param is parsed as ImgTextMsgV2 so that its bizParam map can be read.
        if (mForwardMsg != null) {
            param = mForwardMsg.param;
            mpt = JSON.parseObject(param,ImgTextMsgV2.class);
        }

        // A missing message, an unparsable param or a missing bizParam all end the screen with a
        // toast, and no request is sent.
        if (mpt != null && mpt.bizParam != null) {
            // msgIdList is itself a JSON array string stored inside bizParam, so it is parsed a
            // second time.
            List<String> msgIdList = JSON.parseArray(mpt.bizParam.get("msgIdList"),String.class);
            SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    List<ChatMessagePo> res = JSON.parseArray(data,ChatMessagePo.class);
                    mAdapter.update(res);
                    // The range uses the first and last rows as the server returned them, each
                    // formatted to a day; if both fall on the same day one date is shown,
                    // otherwise "start-end".
                    if( mAdapter.getCount() > 0 ) {
                        long start = mAdapter.getItem(0).sendTime;
                        long end = mAdapter.getItem(mAdapter.getCount()-1).sendTime;
                        String startStr = TimeUtils.d_long_2_str_d(start);
                        String endStr =  TimeUtils.d_long_2_str_d(end);
                        TextView tvRange = ((TextView)findViewById(R.id.tv_time_range));
                        if(TextUtils.equals(startStr,endStr)) {
                            tvRange.setText(startStr);
                        }else {
                            tvRange.setText(startStr +"-"+endStr);
                        }
                    }
                }
            };
            // 1 = POST
            DCommonRequestV2 request = new DCommonRequestV2(1, PollingURLs.msgListByIds(),listener);
            HashMap<String,Object> body = new HashMap<String, Object>();
            body.put("msgIdList",msgIdList);
            // The request body is the JSON object {"msgIdList":[...]}.
            request.setJsonObject(body);
            // Volley sends the request asynchronously, and onSuccess later runs on the UI thread,
            // where it updates the adapter and views.
            VolleyUtil.getQueue(mThis).add(request);
        } else {
            ToastUtil.showToast(mThis, "数据异常");
            finish();
        }

    }

    /**
     * Also used by bundle cards inside the list, so nested bundles open as a new screen stacked on
     * this one.
     */
    public static void openUi(Activity act,ChatMessagePo msg) {
        act.startActivity(new Intent(act, ImForwardDetailActivity.class).putExtra("message_po",msg));
    }

    private class ForwardAdapter extends CommonAdapterV2<ChatMessagePo> {

        public ForwardAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext,convertView,parent, R.layout.im_item_forward_detail,position);
            final ChatMessagePo msg = getItem(position);
            // Rows are recycled, so the avatar is made visible again before the same-sender check
            // may hide it.
            holder.setVisibility(R.id.chat_head_iv, View.VISIBLE);
            if(position > 0){
                ChatMessagePo last = getItem(position - 1);
                // Consecutive messages from one sender show the avatar only on the first;
                // INVISIBLE keeps its space so the rows stay aligned. For example, if rows 2 and 3
                // come from the same user, row 3 has a blank avatar slot.
                if(TextUtils.equals(msg.fromUserId, last.fromUserId)){
                    holder.setVisibility(R.id.chat_head_iv, View.INVISIBLE);
                }
            }
            holder.setText(R.id.tv_name,msg.userName);
            msgHandler.showHeadPic((ImageView) holder.getView(R.id.chat_head_iv), msg.userPic);
            // All three content areas are hidden first, so a recycled row shows only the area its
            // message type turns back on.
            holder.setVisible(R.id.tv_content,false);
            holder.setVisible(R.id.layout_pic,false);
            holder.setVisible(R.id.layout_card,false);
            holder.setText(R.id.tv_time,TimeUtils.getMsgTimeStr(msg.sendTime));
            if(msg.type == ImMsgHandler.TYPE_FORWARD_BUNDLE || msg.type == ImMsgHandler.TYPE_IMG_TEXT) {
                handleCard(holder, msg);
            }else if(msg.type == ImMsgHandler.TYPE_ARCHIVE) {
                // file message
                showFileMessage(holder,msg) ;
            }else if(msg.type == 2) {
                // image message
                showImageMessage(holder,msg);
            }else {
                holder.setVisible(R.id.tv_content,true);
                if(msg.type == 20){
                    holder.setText(R.id.tv_content,"[红包]");
                }else {
                    // Text is passed through replaceSpecialChar, its newlines become "\r\n", and
                    // it is then turned into a styled span for display.
                    String txt = StringUtils.replaceSpecialChar(msg.content).replaceAll("\n","\r\n");
                    CharSequence span = HtmlUtils.transform200SpanString(txt,true);
                    holder.setText(R.id.tv_content,span);
                }

            }
            return holder.getConvertView();

        }

        /**
         * A nested bundle shows its content in up to four lines with no picture and opens a nested
         * detail screen; other cards show a one-line digest with a picture or the default link
         * icon. If param does not parse, nothing on the card is set.
         */
        private void handleCard(ViewHolder holder,final ChatMessagePo msg) {
            holder.setVisible(R.id.layout_card,true);
            //todo msg来源可能是多种...
            final ImgTextMsgV2 mpt = JSON.parseObject(msg.param,ImgTextMsgV2.class);
            if(mpt != null) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_card_content);
                if(msg.type == ImMsgHandler.TYPE_FORWARD_BUNDLE ) {
                    holder.setText(R.id.tv_card_content,mpt.content);
                    holder.setVisible(R.id.iv_card_pic,false);
                    tvContent.setMaxLines(4);
                }else {
                    tvContent.setMaxLines(1);
                    holder.setText(R.id.tv_card_content,mpt.digest);
                    holder.setVisible(R.id.iv_card_pic,true);
                    if(!TextUtils.isEmpty(mpt.pic)){
                        ImageLoader.getInstance().displayImage(mpt.pic,(ImageView)holder.getView(R.id.iv_card_pic), ImUtils.getNormalImageOptions());
                    }else {
                        holder.setImageResource(R.id.iv_card_pic,R.drawable.im_default_link);
                    }
                }
                if(msg.type == ImMsgHandler.TYPE_FORWARD_BUNDLE ) {
                    holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUi(ImForwardDetailActivity.this,msg);
                        }
                    });
                }else {
                    holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // style 1 opens the card's URL in ImWebActivity; any other style is
                            // passed to the message handler.
                            if (mpt.style == 1) {
                                mContext.startActivity(new Intent(mContext, ImWebActivity.class).putExtra("url", mpt.url));
                            } else {
                                msgHandler.onClickNewMpt17(msg, v);
                            }
                        }
                    });
                }
                holder.setText(R.id.tv_card_title,mpt.title);
            }
        }

        /**
         * A missing or unparsable param falls back to an empty ArchiveMsgParam, so the row is
         * still drawn with blank fields.
         */
        private void showFileMessage(ViewHolder holder,final ChatMessagePo chatMessage){
            holder.setVisible(R.id.layout_card,true);
            ChatMessageV2.ArchiveMsgParam p = JSON.parseObject(chatMessage.param,ChatMessageV2.ArchiveMsgParam.class);
            if(p == null) p = new ChatMessageV2.ArchiveMsgParam();
            final ArchiveItem item = new ArchiveItem(p.key,p.uri,p.name,p.format,p.size);
            ImageView iv = (ImageView) holder.getView(R.id.iv_card_pic);
            String mimeType = StringUtils.getMimeType(item.suffix);
            // Image files get a thumbnail loaded from the file URL with a size query appended;
            // other files get an icon chosen by suffix.
            if (mimeType != null && mimeType.startsWith("image")) {
                ImageLoader.getInstance().displayImage(
                        item.url + "?imageView2/3/h/100/w/100"
                        , iv, ImUtils.getNormalImageOptions());
            } else {
                iv.setImageResource(ArchiveUtils.getFileIcon(item.suffix));
            }
            int size = 0;
            try{
                // A size that does not parse as an int is shown as 0.
                size = Integer.parseInt(item.size);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            FileSizeBean bean = new FileSizeBean(size);
            holder.setText(R.id.tv_card_content,bean.getSizeStr());
            holder.setText(R.id.tv_card_title,p.name);
            holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is handed to the message handler together with the built item and
                    // the original message.
                    msgHandler.goArchiveItem(item,chatMessage);
                }
            });
        }

        private void showImageMessage(ViewHolder holder,final ChatMessagePo chatMessage) {
            holder.setVisible(R.id.layout_pic,true);
            boolean finished = false;
            String localFilePath = null;
            // Only the user's own messages can have a local copy, looked up by clientMsgId.
            if(chatMessage.isMySend()){//自己的消息
                localFilePath = ImSpUtils.getMsgFilePath(chatMessage.clientMsgId);
                if(!TextUtils.isEmpty(localFilePath)){
                    File file = new File(localFilePath);
                    if(file != null && file.exists()){
                        finished = true;
                    }else {
                        // A stored path whose file no longer exists is cleared, so later rows do
                        // not look it up again.
                        ImSpUtils.setMsgFilePath(chatMessage.clientMsgId,null);
                    }
                }
            }
            ChatMessageV2.ImageMsgParam p = JSON.parseObject(chatMessage.param,ChatMessageV2.ImageMsgParam.class);

            RatioFrameLayout layout = (RatioFrameLayout)holder.getView(R.id.layout_pic);
            ImageView chat_image = (ImageView) holder.getView(R.id.iv_pic);
            if(finished) {
                int[] imageWH = BitmapUtils.getImageWH(localFilePath);
                if (null != imageWH && imageWH.length == 2) {
                    // The frame ratio is height over width; a local image 800 wide and 600 high
                    // gives 0.75.
                    layout.setRatio(1.0f * imageWH[1] / imageWH[0]);
                }
                ImageLoader.getInstance().displayImage("file://"+localFilePath,chat_image, ImUtils.getNormalImageOptions());
            }else {
                ChatAdapterV2.FileInfo fileInfo = msgHandler.getFileUrl(p);
                if(!TextUtils.isEmpty(fileInfo.oriUrl)) {
                    // Without a local file, the ratio comes from the width and height in the
                    // message param, and the image is loaded from the original URL while the row's
                    // progress bar shows loading.
                    layout.setRatio(1.0f * p.height / p.width);
                    BitmapUtils.getImageWH(p.width, p.height);
                    ImageLoader.getInstance().displayImage(fileInfo.oriUrl, chat_image, ImUtils.getNormalImageOptions(),
                            new ImageLoadingFromUrlListener((ProgressBar) holder.getView(R.id.progress)));
                }
            }

        }

        /**
         * Replaces the view's layout width and height in pixels and applies the params again.
         */
        private void setWidthAndHeight(View view, int width, int height) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}

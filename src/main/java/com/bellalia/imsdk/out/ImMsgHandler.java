/*
 * Decides what tapping a chat message does from its numeric type, parsing the message's JSON param
 * into the matching entity and starting a screen from the host Activity. Types without a branch do
 * nothing. Every method is public and the fields are protected, so an app subclass can replace one
 * step, such as the avatar tap or the avatar loading, and keep the rest.
 */
package com.bellalia.imsdk.out;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ImForwardDetailActivity;
import com.bellalia.imsdk.activities.ImWebActivity;
import com.bellalia.imsdk.activities.ReadSecretActivity;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.entity.SecretDetail;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * What tapping a message does: a card opens its page (a merged forward lists its messages), a
 * file opens its detail screen, a burn-after-reading message opens for reading. Apps may
 * override any step.
 */
public class ImMsgHandler {

    /**
     * Type codes compared with ChatMessagePo.type; 9 and 17 match the file and card types
     * ImRequestManager sends.
     */
    public static final int TYPE_ARCHIVE = 9;
    public static final int TYPE_IMG_TEXT = 17;
    public static final int TYPE_FORWARD_BUNDLE = 24;
    public static final int TYPE_SECRET = 7;

    protected Activity mAct;
    protected MsgUiModel mModel;

    public ImMsgHandler(Activity act, MsgUiModel model) {
        this.mAct = act;
        this.mModel = model;
    }

    public void onMessageClick(ChatMessagePo msg, View v) {
        if (msg.type == TYPE_FORWARD_BUNDLE) {
            ImForwardDetailActivity.openUi(mAct, msg);
        } else if (msg.type == TYPE_IMG_TEXT) {
            onClickNewMpt17(msg, v);
        } else if (msg.type == TYPE_ARCHIVE) {
            // A param that parses to null opens nothing. The file entry also carries the sender's
            // id, which goArchiveItem sets.
            ChatMessageV2.ArchiveMsgParam p = JSON.parseObject(msg.param, ChatMessageV2.ArchiveMsgParam.class);
            if (p != null) goArchiveItem(new ArchiveItem(p.key, p.uri, p.name, p.format, p.size), msg);
        } else if (msg.type == TYPE_SECRET) {
            SecretDetail d = JSON.parseObject(msg.param, SecretDetail.class);
            // The reading screen always gets a detail. It is an empty one when the param is
            // missing, with msgId taken from the message and content from the message text when
            // the param has none.
            if (d == null) d = new SecretDetail();
            d.msgId = msg.msgId;
            if (d.content == null) d.content = msg.content;
            mAct.startActivity(new Intent(mAct, ReadSecretActivity.class).putExtra(ReadSecretActivity.INTENT_SECRET_DETAIL, d));
        }
    }

    /** A card opens its url. */
    public void onClickNewMpt17(ChatMessagePo msg, View v) {
        // A missing or empty param, or a card without a url, opens nothing.
        ImgTextMsgV2 card = JSON.parseObject(msg.param, ImgTextMsgV2.class);
        if (card == null) return;
        if (!TextUtils.isEmpty(card.url)) {
            mAct.startActivity(new Intent(mAct, ImWebActivity.class).putExtra("url", card.url));
        }
    }

    public void goArchiveItem(ArchiveItem item, ChatMessagePo po) {
        item.sendUserId = po.fromUserId;
        ArchiveUtils.goArchiveDetailActivity(mAct, item);
    }

    public ChatAdapterV2.FileInfo getFileUrl(ChatMessageV2.ImageMsgParam p) {
        ChatAdapterV2.FileInfo info = new ChatAdapterV2.FileInfo();
        // Only the original url is filled; with no param it stays null.
        info.oriUrl = p == null ? null : p.uri;
        return info;
    }

    public void showHeadPic(ImageView iv, String url) {
        // A null or empty url shows the bundled default avatar instead of asking the image loader.
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.avatar_normal);
        } else {
            ImageLoader.getInstance().displayImage(url, iv, ImUtils.COMMON_AVATAR_OPTIONS);
        }
    }

    /** Tapping another user's avatar; apps open their profile. */
    public void onClickOtherUser(ChatMessagePo chatMessage, ChatAdapterV2 adapter) {
    }
}

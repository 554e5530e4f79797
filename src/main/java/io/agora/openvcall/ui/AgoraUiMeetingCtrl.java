/*
 * Lays out a multi-party video call with one user shown large in the preview container and the
 * others as small tiles in a scrolling strip. Each user gets one inflated tile, tagged with the
 * user id and cached in mVideoViewList. layoutVideoView builds the user list, picks the large user
 * (falling back to the logged-in user), and moves tiles between the two containers. layoutPreview
 * then sets each tile's size, stream quality, avatar or video surface, and offline marker. A tap
 * on a small tile enlarges that user and starts a five-second temporary lock. While that lock or
 * mLockEnlarge is set, afterVoiceUpdate will not switch the large view to the active speaker.
 */
package io.agora.openvcall.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.R;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.greenrobot.event.EventBus;

import io.agora.propeller.UserStatusData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AgoraUiMeetingCtrl extends AgoraBaseUiCtrl {
    public static final String TAG = "AgoraBaseUiCtrl";
    private DisplayImageOptions mImgOptions;
    private LayoutInflater mInflater;
    Activity mContext;
    View mRootView;
    FrameLayout mPreviewContainer;
    private LinearLayout mScrollContent;
    /**
     * Tiles are only ever appended here. removeNoNeed detaches views from the strip but leaves
     * them in this list, so a returning user's tile and its loaded avatar are reused.
     */
    ArrayList<View> mVideoViewList;
    private int mSmallVideoHeight;
    /**
     * Large user as of the previous layout pass. It is compared with enlargeUserId to detect a
     * change and to find the tile that must go back into the strip.
     */
    private String oldEnlargeId;
    /**
     * Set by a tap when mLockEnlarge is off, and cleared by MSG_TEMP_LOCK_END five seconds later.
     */
    private boolean tempLock;

    public AgoraUiMeetingCtrl(Activity context, View rootView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mRootView = rootView;
        // rootView must contain both agora_preview_container and agora_preview_scroll, because
        // every later method uses them without null checks.
        initView();
    }

    void initView() {
        mPreviewContainer = (FrameLayout) mRootView.findViewById(R.id.agora_preview_container);
        mScrollContent = (LinearLayout) mRootView.findViewById(R.id.agora_preview_scroll);
        mVideoViewList = new ArrayList<>();
        mPreviewContainer.setBackgroundResource(R.drawable.video_consult_bg);
        // RGB_565 halves bitmap memory compared with ARGB_8888, and the default head covers empty,
        // failed and in-progress loads.
        mImgOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .showImageForEmptyUri(R.drawable.ic_default_head_full)
                .showImageOnFail(R.drawable.ic_default_head_full)
                .showImageOnLoading(R.drawable.ic_default_head_full)
                .build();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // Pixel height used for every small tile, while large tiles use MATCH_PARENT.
        mSmallVideoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vchat_meeting_small_video_height);
    }

    private void layoutPreview(View v, boolean isLarge, GroupInfo2Bean.Data.UserInfo u, boolean hideName) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = isLarge ? ViewGroup.LayoutParams.MATCH_PARENT : mSmallVideoHeight;
        AgoraVideoManager manager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = manager.getUserData(u.id);
        ViewHolder holder = ViewHolder.get(mContext, v);
        ImageView iv = holder.getView(R.id.default_avatar);
        holder.setVisibility(R.id.anim, View.INVISIBLE);
        if (data != null) {
            // Requests the high-quality stream (0) for the large tile and the low-quality stream
            // (1) for small tiles, saving bandwidth on the strip.
            manager.rtcEngine().setRemoteVideoStreamType(data.mUid, isLarge ? 0 : 1);
        }

        // Three cases: no status data yet shows the avatar plus a loading animation; no surface or
        // muted video shows the avatar alone; otherwise the user's SurfaceView is attached.
        if (data == null) {
            //还没有视频流，加载默认头像
            iv.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.anim, View.VISIBLE);
        } else if (data.mView == null || data.mVideoMute) {
            //没有视频界面，说明已经关闭了摄像头
            iv.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.anim, View.GONE);
        } else {
            FrameLayout layout = holder.getView(R.id.video_view_container);
            SurfaceView sv = data.mView.get();
            View old = layout.getChildAt(0);//原有的布局中是否有视图
            if (sv != null) {
                // Small tiles sit over the large one, so their surfaces must draw above the large
                // SurfaceView or they would be hidden behind it.
                sv.setZOrderOnTop(!isLarge);
                sv.setZOrderMediaOverlay(!isLarge);
                if (sv != old) {//如果是新视图则需要移除所有之前的view
                    layout.removeAllViews();
                    // A view can have only one parent, so the surface is detached from its
                    // previous tile before addView. Without this, addView would throw
                    // IllegalStateException.
                    AgoraVUtils.stripView(sv);
                    layout.addView(data.mView.get(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            iv.setVisibility(View.INVISIBLE);
            // The weakly held surface may have been collected. If the tile also holds no earlier
            // child, the avatar is shown instead of an empty frame.
            if (sv == null && old == null) {
                iv.setVisibility(View.VISIBLE);
            }
        }
        if (iv.getVisibility() == View.VISIBLE) {//视频不可用则显示布局
            // The large-only overlay appears only on the large tile and only while its video is
            // unavailable.
            holder.setVisible(R.id.layout_for_large, isLarge);
        } else {
            holder.setVisible(R.id.layout_for_large, false);
        }
        v.setLayoutParams(params);
        refreshUserVoice(u.id, data);
        holder.setVisible(R.id.tv_name, !hideName);
        holder.setVisible(R.id.tv_net_err, false);
        holder.setVisible(R.id.iv_net_err, false);
        // An offline user gets a text notice when shown large and an icon when shown small.
        if(data!=null&&data.offLine){//用户暂时离线
            holder.setVisible(R.id.tv_net_err, TextUtils.equals(u.id, enlargeUserId));
            holder.setVisible(R.id.iv_net_err, !TextUtils.equals(u.id, enlargeUserId));
        }
    }

    /**
     * Returns the cached tile for the user or inflates a new one. The caller decides which
     * container it goes into.
     */
    private View addPreview(final GroupInfo2Bean.Data.UserInfo u) {
        int index = getViewIndexById(u.id);
        View v;
        if (index != -1) {//此用户已存在
            v = mVideoViewList.get(index);
        } else {//此用户还未存在
            // attachToRoot is false so the tile gets the container's layout params without being
            // added. layoutVideoView places it.
            v = mInflater.inflate(R.layout.agora_video_view_container_meeting, mPreviewContainer, false);
            ViewHolder holder = ViewHolder.get(mContext, v);
            v.setTag(TAG_KEY_USER_ID, u.id);
            mVideoViewList.add(v);
            ImageView iv = (ImageView) v.findViewById(R.id.default_avatar);
            String picUrl = u.pic;
            // For the logged-in user, the avatar held by ImSdk is used rather than the one carried
            // in the user entry.
            if (ImUtils.getLoginUserId().equals(u.id)) {//如果是自己
                picUrl = ImSdk.getInstance().userAvatar;
            }
            String url = ImageUtil.checkUrlForLoader(picUrl, R.drawable.ic_default_head_full);
            ImageLoader.getInstance().displayImage(url, iv, mImgOptions);
            ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_head_for_large), ImUtils.getAvatarCircleImageOptions());
            holder.setText(R.id.tv_name, u.name);
            holder.setText(R.id.tv_name_for_large, u.name);
            ImageView anim = (ImageView) v.findViewById(R.id.anim);
            AnimationDrawable d = (AnimationDrawable) anim.getDrawable();
            // Both animations are started once, at creation. Later passes only toggle their
            // visibility.
            d.start();
            ImageView voice = (ImageView) v.findViewById(R.id.voice);
            AnimationDrawable voiceD = (AnimationDrawable) voice.getDrawable();
            voiceD.start();
            v.setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onDoubleTap(View view, MotionEvent e) {
                    super.onDoubleTap(view, e);
                }

                @Override
                public void onSingleTapUp() {
                    if (!TextUtils.equals(enlargeUserId, u.id)) {
                        if (!mLockEnlarge) {
                            tempLock = true;
                            // Removing any pending message first makes repeated taps restart the
                            // five-second window. Otherwise an earlier message would end the lock
                            // too soon.
                            mHandler.removeMessages(MSG_TEMP_LOCK_END);
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_LOCK_END, 5000);
                        }
                        enlargeUserId = u.id;
                        layoutVideoView();
                    }
                }
            });
        }
        return v;
    }


    @Override
    public void refreshUserVoice(String userId, UserStatusData data) {
        View v = getPreviewView(userId);
        if (v != null) {
            int vol = 0;
            if (data != null) {
                vol = data.mAudioMute ? 0 : data.mVolume;
            }
            ViewHolder holder = ViewHolder.get(mContext, v);
            holder.setVisible(R.id.voice, vol > 0);
        }
    }

    /**
     * 移除包含在用户列表中已不再存在的用户
     */
    private void removeNoNeed(List<GroupInfo2Bean.Data.UserInfo> list, ViewGroup container) {
        // Ids are gathered into a set for constant-time lookups while scanning the children.
        HashSet<String> needIdList = new HashSet<>();
        for (GroupInfo2Bean.Data.UserInfo info : list) {
            needIdList.add(info.id);
        }
        // Views are collected first and removed afterwards, because removing by index during the
        // scan would skip the child that shifts into the removed slot.
        ArrayList<View> toRemove = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            String id = (String) v.getTag(TAG_KEY_USER_ID);
            if (!needIdList.contains(id)) {
                toRemove.add(v);
            }
        }
        for (View v : toRemove) {
            container.removeView(v);
        }

    }

    /**
     * Drops the logged-in user from allUserList and appends a fresh entry for them at the end, so
     * they appear exactly once and last. For example, [A, self, B] becomes [A, B, self].
     */
    private List<GroupInfo2Bean.Data.UserInfo> getUsers() {
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        ArrayList<GroupInfo2Bean.Data.UserInfo> result = new ArrayList<>();
        for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
            if (!ImUtils.getLoginUserId().equals(u.id)) {
                result.add(u);
            }
        }
        result.add(new GroupInfo2Bean.Data.UserInfo(ImUtils.getLoginUserId(), ImSdk.getInstance().userName, ImSdk.getInstance().userAvatar));//自己
        return result;
    }

    @Override
    public void layoutVideoView() {
        if (mContext != null) {
            List<GroupInfo2Bean.Data.UserInfo> userList = getUsers();
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            boolean hasLarge = false;
            View oldEnlargeView = null;
            int newIndex = -1;
            // The current large user is kept only if they have status data and are in the user
            // list. Otherwise the logged-in user becomes large.
            if (enlargeUserId != null) {//检查是否有大窗口用户
                UserStatusData statusData = videoManager.getUserData(enlargeUserId);
                if (statusData != null) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (enlargeUserId.equals(userList.get(i).id)) {
                            hasLarge = true;
                        }
                    }
                }
            }
            if (!hasLarge) {//没有大窗口用户则自己设置为大窗口用户
                enlargeUserId = ImUtils.getLoginUserId();
            }
            // With the list hidden the strip is cleared, and only the large tile is placed below.
            if (mHideList) {//需要隐藏列表
                mScrollContent.removeAllViews();
            }
            for (int i = 0; i < userList.size(); i++) {
                int idx = getViewIndexById(userList.get(i).id);
                View v = null;
                if (idx < 0) {//此用户还未存在
                    v = addPreview(userList.get(i));
                } else {//此用户已存在
                    v = mVideoViewList.get(idx);
                }
                if (TextUtils.equals(enlargeUserId, userList.get(i).id)) {//放入大屏显示
                    // When the large user changes, this records the strip slot the new large user
                    // held so the previous large tile can take it. For example, with strip [A, B,
                    // C] and a tap on B, newIndex is 1, B leaves the strip, and the old large tile
                    // is inserted at 1, giving [A, old, C].
                    if (!TextUtils.equals(enlargeUserId, oldEnlargeId)) {//获得当前大窗口用户在小窗口占用的位置
                        if (v.getParent() == mScrollContent) {
                            newIndex = mScrollContent.indexOfChild(v);
                        }
                    }
                    if (v.getParent() != mPreviewContainer) {
                        stripView(v);
                        mPreviewContainer.addView(v);
                    }
                    layoutPreview(v, true, userList.get(i), true);
                } else if (!mHideList) {//放入小窗口显示
                    if (v.getParent() != mScrollContent) {
                        stripView(v);
                        // The previous large tile is held back rather than appended, so it can be
                        // inserted at newIndex after the loop.
                        if (TextUtils.equals(oldEnlargeId, userList.get(i).id)) {//不显示旧大窗口小图
                            oldEnlargeView = v;
                        } else {
                            mScrollContent.addView(v);
                        }
                    }
                    layoutPreview(v, false, userList.get(i), false);
                }
            }
            if (oldEnlargeView != null) {
                // If the new large user was not in the strip, the old large tile goes to the
                // front.
                if (newIndex < 0) {
                    newIndex = 0;
                }
                mScrollContent.addView(oldEnlargeView, newIndex);
            }
            EventBus.getDefault().post(new AgoraVChatManager.AgoraVLayoutEvent());
            // Only the strip is pruned of departed users' tiles.
            removeNoNeed(userList, mScrollContent);
            mPreviewContainer.postInvalidate();
            mScrollContent.postInvalidate();
            // Updated last so the next pass compares against this pass's choice.
            oldEnlargeId = enlargeUserId;
            ViewHolder holder = ViewHolder.get(mContext, mRootView);
            holder.setVisibleOrInv(R.id.btn_switch, TextUtils.equals(enlargeUserId, ImUtils.getLoginUserId()));
        }
    }

    private String getUserId(View v) {
        return (String) v.getTag(TAG_KEY_USER_ID);
    }


    /**
     * Linear search of the cached tiles by id tag. It returns -1 for a null id or no match.
     */
    private int getViewIndexById(String identifier) {
        int index = -1;
        if (identifier != null) {
            for (int i = 0; i < mVideoViewList.size(); i++) {
                View view = mVideoViewList.get(i);
                String id = (String) view.getTag(TAG_KEY_USER_ID);
                if (identifier.equals(id)) {
                    index = i;
                    break;
                }
            }
            return index;
        } else {
            return index;
        }
    }

    /**
     * Searches only attached tiles, so it returns null for a cached tile that is in neither
     * container. A match in the strip takes precedence over one in the large container.
     */
    private View getPreviewView(String userId) {
        View v = null;
        for (int i = 0; i < mPreviewContainer.getChildCount(); i++) {//大窗口找
            View temp = mPreviewContainer.getChildAt(i);
            if (userId.equals(temp.getTag(TAG_KEY_USER_ID))) {
                v = temp;
                break;
            }
        }
        for (int i = 0; i < mScrollContent.getChildCount(); i++) {//小窗口找
            View temp = mScrollContent.getChildAt(i);
            if (userId.equals(temp.getTag(TAG_KEY_USER_ID))) {
                v = temp;
                break;
            }
        }
        return v;
    }


    @Override
    public void afterVoiceUpdate() {
        if(!mLockEnlarge&&!tempLock){
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            //如果对方依然在线，且自己不是大窗口用户，且正在说话，则不切换大窗口用户
            UserStatusData curLargeData = videoManager.getUserData(enlargeUserId);
            // The large view stays if its user has status data, is not the logged-in user, and is
            // still speaking. Otherwise it moves to a speaker.
            if (curLargeData == null || TextUtils.equals(ImUtils.getLoginUserId(), enlargeUserId) || !curLargeData.isSpeaking()) {
                //切换至正在说话的用户
                for (UserStatusData data : videoManager.mUsers.toArray(new UserStatusData[0])) {
                    if (data.isSpeaking()) {
                        enlargeUserId = AgoraVChatManager.getInstance().getStrId(data.mUid);
                        layoutVideoView();
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Ends the temporary lock so active-speaker switching resumes.
            case MSG_TEMP_LOCK_END:
                tempLock = false;
                break;
        }
    }
}

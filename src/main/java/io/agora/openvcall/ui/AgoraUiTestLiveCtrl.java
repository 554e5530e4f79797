/*
 * Shows one tile per call participant: the tile of the chosen "enlarged" user fills the preview
 * container, and the others sit as small tiles in a scrolling strip. Each tile is inflated once
 * per user id, tagged with that id and cached in mVideoViewList. layoutVideoView rebuilds the user
 * list, picks the enlarged user and moves tiles between the two containers. layoutPreview then
 * sets each tile's stream quality, surface or avatar, and badges. A single tap enlarges a tile and
 * starts a 5-second temporary lock; until handleMsg clears it, afterVoiceUpdate cannot switch the
 * enlarged tile to the active speaker.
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
import com.bellalia.imsdk.service.CommonUserInfoManager;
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

public class AgoraUiTestLiveCtrl extends AgoraBaseUiCtrl {
    public static final String TAG = "AgoraBaseUiCtrl";
    /**
     * Tiles are added here but never removed, even when removeNoNeed detaches them, so a user who
     * leaves and rejoins gets the same tile back.
     */
    ArrayList<View> mVideoViewList;
    private LinearLayout mScrollContent;
    FrameLayout mPreviewContainer;

    /**
     * The enlarged user from the previous layout pass, used to return that tile to the strip slot
     * the new enlarged tile came from.
     */
    private String oldEnlargeId;
    private int mSmallVideoHeight;

    private LayoutInflater mInflater;
    private DisplayImageOptions mImgOptions;

    /**
     * Set for 5 seconds after a manual tap (only when mLockEnlarge is off) so automatic speaker
     * switching does not undo the tap straight away.
     */
    private boolean tempLock;
    Activity mContext;
    View mRootView;

    public AgoraUiTestLiveCtrl(Activity context, View rootView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mRootView = rootView;
        this.initView();
    }

    void initView() {
        this.mPreviewContainer = (FrameLayout) this.mRootView.findViewById(R.id.agora_preview_container);
        this.mScrollContent = (LinearLayout) this.mRootView.findViewById(R.id.agora_preview_scroll);
        this.mVideoViewList = new ArrayList();
        mPreviewContainer.setBackgroundResource(R.drawable.video_consult_bg);
        // RGB_565 halves bitmap memory against ARGB_8888, and the default head image covers
        // loading, failure and empty URLs alike.
        mImgOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer()).showImageForEmptyUri(R.drawable.ic_default_head_full)
                .showImageOnFail(R.drawable.ic_default_head_full)
                .showImageOnLoading(R.drawable.ic_default_head_full).build();
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // Thumbnail height is a dimension resource resolved to pixels once here and applied to
        // every small tile.
        mSmallVideoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vchat_meeting_small_video_height);
    }

    private void layoutPreview(View v, boolean isLarge, GroupInfo2Bean.Data.UserInfo u, boolean hideName) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // -1 is MATCH_PARENT, so large tiles fill both ways while small ones fill the width at
        // mSmallVideoHeight.
        params.width = -1;
        params.height = isLarge ? -1 : mSmallVideoHeight;
        AgoraVideoManager manager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = manager.getUserData(u.id);
        ViewHolder holder = ViewHolder.get(mContext, v);
        ImageView iv = holder.getView(R.id.default_avatar);
        holder.setVisibility(R.id.anim, View.INVISIBLE);
        // Stream type is requested only for users the video manager knows, so a tile with no
        // status data keeps its previous request.
        if (data != null) {
            // 0: high-quality stream for the large view, 1: low-quality stream for thumbnails
            manager.rtcEngine().setRemoteVideoStreamType(data.mUid, isLarge ? 0 : 1);
        }
        // No status data yet: show the avatar plus the loading animation.
        if (data == null) {
            iv.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.anim, View.VISIBLE);
        } else {
            // No surface or video muted: show the avatar but hide the loading animation entirely
            // (GONE, not INVISIBLE).
            if (data.mView == null || data.mVideoMute) {
                iv.setVisibility(View.VISIBLE);
                holder.setVisibility(R.id.anim, View.GONE);
            } else {
                FrameLayout layout = holder.getView(R.id.video_view_container);
                SurfaceView sv = data.mView.get();
                View old = layout.getChildAt(0);
                if (sv != null) {
                    // Small tiles are put on top in z-order so they draw over the enlarged surface
                    // behind them; the large surface stays underneath.
                    sv.setZOrderOnTop(!isLarge);
                    sv.setZOrderMediaOverlay(!isLarge);
                    // The surface is re-attached only when it differs from the current child, so
                    // repeated layouts do not tear down a running surface. A view can have only
                    // one parent, so it goes through stripView before addView.
                    if (sv != old) {
                        layout.removeAllViews();
                        AgoraVUtils.stripView(sv);
                        layout.addView(data.mView.get(), 0, new ViewGroup.LayoutParams(-1, -1));
                    }
                }
                iv.setVisibility(View.INVISIBLE);
                // If the weak reference is cleared but an old surface is still attached, the old
                // surface stays visible; the avatar returns only when both are missing.
                if (sv == null && old == null) {
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }
        // The large-avatar overlay appears only on an enlarged tile that is showing its avatar.
        if (iv.getVisibility() == View.VISIBLE) {
            holder.setVisible(R.id.layout_for_large, isLarge);
        } else {
            holder.setVisible(R.id.layout_for_large, false);
        }
        v.setLayoutParams(params);
        refreshUserVoice(u.id, data);
        holder.setVisible(R.id.tv_name, !hideName);
        holder.setVisible(R.id.tv_net_err, false);
        holder.setVisible(R.id.iv_net_err,false);
        // Offline users show the text notice on the enlarged tile and the small icon on
        // thumbnails.
        if (data != null && data.offLine) {
            holder.setVisible(R.id.tv_net_err, TextUtils.equals(u.id, enlargeUserId));
            holder.setVisible(R.id.iv_net_err,!TextUtils.equals(u.id, enlargeUserId));
        }
    }

    /**
     * Returns the cached tile for u.id or inflates a new one. Inflating with the container but
     * attachToRoot false gives the view FrameLayout params, which layoutPreview later edits. The
     * layout's anim and voice images must hold AnimationDrawables, or the casts below fail.
     */
    private View addPreview(GroupInfo2Bean.Data.UserInfo u) {
        int index = getViewIndexById(u.id);
        View v;
        if (index != -1) {
            v = this.mVideoViewList.get(index);
        } else {
            v = this.mInflater.inflate(R.layout.agora_video_view_container_test_live, mPreviewContainer, false);
            ViewHolder.get(mContext, v);
            v.setTag(TAG_KEY_USER_ID, u.id);
            this.mVideoViewList.add(v);
            refreshUserInfoForView(u, v);
            ImageView anim = v.findViewById(R.id.anim);
            AnimationDrawable d = (AnimationDrawable) anim.getDrawable();
            d.start();
            ImageView voice = v.findViewById(R.id.voice);
            AnimationDrawable voiceD = (AnimationDrawable) voice.getDrawable();
            voiceD.start();
            v.setOnTouchListener(new OnDoubleTapListener(this.mContext) {
                @Override
                public void onDoubleTap(View view, MotionEvent e) {
                    super.onDoubleTap(view, e);
                }

                @Override
                public void onSingleTapUp() {
                    // Tapping the tile that is already enlarged does nothing.
                    if (!TextUtils.equals(enlargeUserId, u.id)) {
                        if (!AgoraUiTestLiveCtrl.this.mLockEnlarge) {
                            AgoraUiTestLiveCtrl.this.tempLock = true;
                            // Removing the pending message first means repeated taps restart the
                            // full 5-second window instead of ending at the first tap's deadline.
                            mHandler.removeMessages(MSG_TEMP_LOCK_END);
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_LOCK_END, 5000L);
                        }
                        enlargeUserId = u.id;
                        AgoraUiTestLiveCtrl.this.layoutVideoView();
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void refreshUserVoice(String userId, UserStatusData data) {
        View v = this.getPreviewView(userId);
        if (v != null) {
            int vol = 0;
            if (data != null && !data.mAudioMute) {
                vol = data.mVolume;
            }
            ViewHolder holder = ViewHolder.get(mContext, v);
            holder.setVisible(R.id.voice, vol > 0);
        }
    }

    /**
     * Removes from container every child whose user-id tag is not in list; children with a null
     * tag are removed too. Views are collected first and removed afterwards so indexes do not
     * shift during the scan.
     */
    private void removeNoNeed(List<GroupInfo2Bean.Data.UserInfo> list, ViewGroup container) {
        HashSet<String> needIdList = new HashSet();
        for (GroupInfo2Bean.Data.UserInfo info : list) {
            needIdList.add(info.id);
        }
        ArrayList<View> toRemove = new ArrayList();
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
     * Builds the ordered user list: remote users in allUserList order, then the local user last
     * unless they are only in the audience. For userType 0, a cached profile replaces the raw
     * entry and is written back with updateUser; without one, the raw entry is kept and its id
     * queued for a fetch. Example: A cached, B uncached, not audience gives [A', B, me] and queues
     * [B].
     */
    private List<GroupInfo2Bean.Data.UserInfo> getUsers() {
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        ArrayList<GroupInfo2Bean.Data.UserInfo> result = new ArrayList();
        ArrayList<String> needUpdateList = new ArrayList<>();
        for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
            if (!ImUtils.getLoginUserId().equals(u.id)) {
                if (u.userType == 0) {
                    GroupInfo2Bean.Data.UserInfo info = CommonUserInfoManager.getInstance().getUserInfoForId(u.id);
                    if (info != null) {
                        result.add(info);
                        man.updateUser(info);
                    } else {
                        needUpdateList.add(u.id);//结果中先加，通过后更改
                        result.add(u);
                    }
                } else {
                    result.add(u);
                }
            }
        }
        if (!man.isAudience) {
            result.add(new GroupInfo2Bean.Data.UserInfo(ImUtils.getLoginUserId(), ImSdk.getInstance().userName, ImSdk.getInstance().userAvatar));
        }
        CommonUserInfoManager.getInstance().checkUserInfoForId(needUpdateList);
        return result;
    }

    @Override
    public void layoutVideoView() {
        if (this.mContext != null) {
            List<GroupInfo2Bean.Data.UserInfo> userList = this.getUsers();
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            boolean hasLarge = false;
            View oldEnlargeView = null;
            int newIndex = -1;
            // With nothing chosen yet, the caller is enlarged by default.
            if (enlargeUserId == null) {
                enlargeUserId = AgoraVChatManager.getInstance().callerId;
            }
            // The choice is kept only if the user has status data and is still in the list;
            // otherwise the first user is enlarged. Example: enlargeUserId X with no status data
            // and list [A, B] gives A.
            if (enlargeUserId != null) {
                UserStatusData statusData = videoManager.getUserData(enlargeUserId);
                if (statusData != null) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (enlargeUserId != null && enlargeUserId.equals(userList.get(i).id)) {
                            hasLarge = true;
                        }
                    }
                }
            }
            if (!hasLarge && userList.size() > 0) {
                enlargeUserId = userList.get(0).id;
            }
            // With the list hidden, the strip is emptied and the loop below skips non-enlarged
            // tiles.
            if (this.mHideList) {
                this.mScrollContent.removeAllViews();
            }
            for (int i = 0; i < userList.size(); i++) {
                int idx = this.getViewIndexById(userList.get(i).id);
                View v;
                if (idx < 0) {
                    v = this.addPreview(userList.get(i));
                } else {
                    v = this.mVideoViewList.get(idx);
                }
                if (TextUtils.equals(enlargeUserId, userList.get(i).id)) {
                    // Records where a newly enlarged tile sat in the strip so the previously
                    // enlarged tile can take that slot.
                    if (!TextUtils.equals(enlargeUserId, oldEnlargeId) && v.getParent() == mScrollContent) {
                        newIndex = mScrollContent.indexOfChild(v);
                    }
                    if (v.getParent() != this.mPreviewContainer) {
                        // Only tagged children (tiles) are removed from the preview container;
                        // untagged children there are left in place.
                        for (int j = this.mPreviewContainer.getChildCount() - 1; j >= 0; j--) {
                            if (this.mPreviewContainer.getChildAt(j).getTag(TAG_KEY_USER_ID) != null) {
                                this.mPreviewContainer.removeViewAt(j);
                            }
                        }
                        stripView(v);
                        this.mPreviewContainer.addView(v);
                    }
                    layoutPreview(v, true, userList.get(i), true);
                } else if (!this.mHideList) {
                    if (v.getParent() != this.mScrollContent) {
                        stripView(v);
                        // The previous enlarged tile is held back and inserted after the loop at
                        // newIndex. Example: strip [B, C, D] with A enlarged, tap C: newIndex is
                        // 1, C leaves the strip, A goes in at 1, giving [B, A, D].
                        if (TextUtils.equals(oldEnlargeId, userList.get(i).id)) {
                            oldEnlargeView = v;
                        } else {
                            this.mScrollContent.addView(v);
                        }
                    }
                    layoutPreview(v, false, userList.get(i), false);
                }
            }
            if (oldEnlargeView != null) {
                // Index 0 is used when the new enlarged tile did not come from the strip, for
                // example on the first pass or when the list is hidden.
                if (newIndex < 0) {
                    newIndex = 0;
                }
                mScrollContent.addView(oldEnlargeView, newIndex);
            }
            EventBus.getDefault().post(new AgoraVChatManager.AgoraVLayoutEvent());
            // Strip tiles of users no longer in the list are detached here but stay cached in
            // mVideoViewList.
            this.removeNoNeed(userList, mScrollContent);
            mPreviewContainer.postInvalidate();
            mScrollContent.postInvalidate();
            oldEnlargeId = enlargeUserId;
            ViewHolder holder = ViewHolder.get(mContext, mRootView);
            // The switch button is shown only while the local user is enlarged.
            holder.setVisibleOrInv(R.id.btn_switch, TextUtils.equals(enlargeUserId, ImUtils.getLoginUserId()));
        }
    }

    private String getUserId(View v) {
        return (String) v.getTag(TAG_KEY_USER_ID);
    }

    /**
     * Linear search of the cache by tag; returns -1 for a null id or an unknown user.
     */
    private int getViewIndexById(String identifier) {
        int index = -1;
        if (identifier != null) {
            for (int i = 0; i < this.mVideoViewList.size(); i++) {
                View view = this.mVideoViewList.get(i);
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
     * Finds only tiles currently attached to a container; a match in the strip wins over one in
     * the preview container. Detached cached tiles are not returned.
     */
    private View getPreviewView(String userId) {
        if (userId != null) {
            View view = null;
            int i;
            for (i = 0; i < this.mPreviewContainer.getChildCount(); i++) {
                View temp = this.mPreviewContainer.getChildAt(i);
                if (userId.equals(temp.getTag(TAG_KEY_USER_ID))) {
                    view = temp;
                    break;
                }
            }
            for (i = 0; i < this.mScrollContent.getChildCount(); i++) {
                View temp = mScrollContent.getChildAt(i);
                if (userId.equals(temp.getTag(TAG_KEY_USER_ID))) {
                    return temp;
                }
            }
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void afterVoiceUpdate() {
        // Automatic switching is off while either the permanent or the 5-second lock is held.
        if (!this.mLockEnlarge && !this.tempLock) {
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            UserStatusData curLargeData = videoManager.getUserData(enlargeUserId);
            // Switches only when the enlarged user has no data, is the local user, or is not
            // speaking.
            if (curLargeData == null || TextUtils.equals(ImUtils.getLoginUserId(), enlargeUserId) || !curLargeData.isSpeaking()) {
                // Iterates a copy of mUsers. Every speaking user triggers a layout, so the last
                // speaking user in order ends up enlarged: with A and C speaking, C wins.
                for (UserStatusData data : videoManager.mUsers.toArray(new UserStatusData[0])) {
                    if (data.isSpeaking()) {
                        enlargeUserId = AgoraVChatManager.getInstance().getStrId(data.mUid);
                        this.layoutVideoView();
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Ends the temporary lock that a tap started.
            case MSG_TEMP_LOCK_END:
                this.tempLock = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshUserVideoStatus(String userId, UserStatusData data) {

    }

    private void refreshUserInfoForView(GroupInfo2Bean.Data.UserInfo u, View v) {
        //refresh name
        ViewHolder holder = ViewHolder.get(mContext, v);
        holder.setText(R.id.tv_name, u.name);
        holder.setText(R.id.tv_name_for_large, u.name);
        String picUrl = u.pic;
        // The local user's avatar comes from ImSdk rather than the entry's pic field.
        if (ImUtils.getLoginUserId().equals(u.id)) {
            picUrl = ImSdk.getInstance().userAvatar;
        }
        String url = ImageUtil.checkUrlForLoader(picUrl, R.drawable.ic_default_head_full);
        ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.default_avatar), mImgOptions);
        // The same URL loads into the small square avatar with mImgOptions and into the large
        // overlay head with circle options.
        ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.iv_head_for_large), ImUtils.getAvatarCircleImageOptions());
    }

    @Override
    public void refreshUserInfo(GroupInfo2Bean.Data.UserInfo u) {
        View v = getPreviewView(u.id);
        if (v != null) {
            refreshUserInfoForView(u, v);
        }
    }
}

/*
 * Arranges one tile per call participant inside a FrameLayout preview container, showing each
 * user's live SurfaceView or an avatar with loading, voice and offline indicators. layoutVideoView
 * drives the work: it builds the user list with the logged-in user last, then picks either one
 * enlarged view or a grid sized from the screen width. For each user it reuses or creates a tile
 * through addPreview, then sizes it and sets what it shows in layoutPreview. Tiles are kept in
 * mVideoViewList and matched to users by the user id stored as a view tag. Tiles are detached from
 * the container but never dropped from that list, so a returning user gets the same tile back.
 */
package io.agora.openvcall.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.R;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.utils.CommonUtils;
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

public class AgoraUiCtrl extends AgoraBaseUiCtrl {
    public static final String TAG = "AgoraUiCtrl";
    /**
     * Every tile ever created, each tagged with its user id; entries are never removed, so a tile
     * may be in this list but not in the container.
     */
    ArrayList<View> mVideoViewList;
    FrameLayout mPreviewContainer;
    Activity mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions mImgOptions;
    private Handler mHandler;
    /**
     * Screen size in pixels from initView, with the status bar height taken off the height; only
     * the width sets tile sizes.
     */
    private int mWidth;
    private int mHeight;
    View mRootView;

    public AgoraUiCtrl(Activity context, View rootView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRootView = rootView;
        mHandler = new Handler(context.getMainLooper());
        // initView needs mRootView and mContext set first, since it finds the container and reads
        // the display through them.
        initView();
    }

    void initView() {
        mPreviewContainer = (FrameLayout) mRootView.findViewById(R.id.agora_preview_container);
        mVideoViewList = new ArrayList<>();
        mPreviewContainer.setBackgroundResource(com.bellalia.agoravideo.R.drawable.video_consult_bg);

        // Shows the default head drawable while loading, on failure and for an empty URI, and
        // resets the view first so a reused tile does not keep a previous picture.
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
        mWidth = p.x;
        mHeight = p.y;
        mHeight -= CommonUtils.getStatusBarHeight(mContext);
    }

    /**
     * Lays out a normal tile, with its name label shown.
     */
    private void layoutPreview(View v, int l, int t, int r, int b, GroupInfo2Bean.Data.UserInfo u) {
        layoutPreview(v, l, t, r, b, u, false);
    }

    /**
     * Turns the l,t,r,b box into margins plus width and height. So l = t = 0 with r = b = -1 gives
     * width and height of -1, which is MATCH_PARENT. The box -50,0,-40,10 gives a 10x10 tile whose
     * left margin of -50 puts it outside the container's left edge. isBigView hides the name
     * label.
     */
    private void layoutPreview(View v, int l, int t, int r, int b, final GroupInfo2Bean.Data.UserInfo u,
                               boolean isBigView) {
        View vParent = (View) v.getParent();
        if (null == vParent) {
            // Tiles detached by removeNoNeed or closePreview are re-added here, which is how a
            // reused tile from mVideoViewList returns to the screen.
            mPreviewContainer.addView(v);
        }

        // The cast holds because addPreview inflates tiles with the container as parent, which
        // gives them FrameLayout parameters.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.width = r - l;
        params.height = b - t;
        params.leftMargin = l;
        params.topMargin = t;

        AgoraVideoManager manager = AgoraVChatManager.getInstance().getVideoManager();
        UserStatusData data = manager.getUserData(u.id);
        ViewHolder holder = ViewHolder.get(mContext, v);

        ImageView iv = holder.getView(R.id.default_avatar);
        // There are three states. With no status data, the avatar shows with the loading
        // animation. With no video view or with video muted, the avatar shows alone. Otherwise the
        // user's SurfaceView fills the video container.
        holder.setVisibility(R.id.anim, View.INVISIBLE);
        if (data == null) {
            iv.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.anim, View.VISIBLE);
        } else if (data == null || data.mView == null || data.mVideoMute) {
            iv.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.anim, View.GONE);
        } else {
            FrameLayout layout = holder.getView(R.id.video_view_container);
            SurfaceView sv = data.mView.get();
            View old = layout.getChildAt(0);
            // The surface is swapped in only when it differs from the current first child, so
            // repeated layouts don't remove and re-add the same SurfaceView.
            if (sv != null && sv != old) {
                layout.removeAllViews();
                AgoraVUtils.stripView(sv);
                layout.addView(data.mView.get(), 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
            iv.setVisibility(View.INVISIBLE);
            // If the surface is gone but an older one is still attached, the avatar stays hidden
            // and the old surface keeps showing.
            if (sv == null && old == null) {
                iv.setVisibility(View.VISIBLE);
            }
        }

        // Only a visible avatar is loaded, and checkUrlForLoader is given the default head
        // drawable for the URL.
        if (iv.getVisibility() == View.VISIBLE) {
            String picUrl = ImageUtil.checkUrlForLoader(u.pic, R.drawable.ic_default_head_full);
            ImageLoader.getInstance().displayImage(picUrl, iv, mImgOptions);
        }

        v.setLayoutParams(params);

        // This runs after the tile is attached, because refreshUserVoice finds the tile by
        // searching the container's children.
        refreshUserVoice(u.id, data);

        holder.setVisible(R.id.tv_name, !isBigView);

        holder.setVisible(R.id.tv_net_err, false);
        holder.setVisible(R.id.iv_net_err, false);
        // 是否掉线
        if (data != null && (data.offLine)) {
            // For an offline user, the enlarged tile shows the text notice and any other tile
            // shows the small icon instead.
            holder.setVisible(R.id.tv_net_err, TextUtils.equals(u.id, enlargeUserId));
            holder.setVisible(R.id.iv_net_err, !TextUtils.equals(u.id, enlargeUserId));
        }

    }

    /**
     * Returns the existing tile for u, or inflates a new one, tags it with u.id and stores it in
     * the list without attaching it; layoutPreview attaches it. Avatar, name, animations and the
     * tap handler are set only on creation, so a changed name is not applied to a reused tile.
     */
    private View addPreview(final GroupInfo2Bean.Data.UserInfo u) {
        int index = getViewIndexById(u.id);
        View v;
        if (index != -1) {
            v = mVideoViewList.get(index);
        } else {
            v = mInflater.inflate(R.layout.agora_video_view_container, mPreviewContainer, false);
            v.setTag(TAG_KEY_USER_ID, u.id);
            mVideoViewList.add(v);
            ImageView iv = (ImageView) v.findViewById(R.id.default_avatar);
            String url = u.pic;
            // For the logged-in user the avatar comes from ImSdk rather than u.pic.
            if (ImUtils.getLoginUserId().equals(u.id)) {
                url = ImSdk.getInstance().userAvatar;
            }
            ImageLoader.getInstance().displayImage(url, iv, mImgOptions);
            TextView tv = (TextView) v.findViewById(R.id.tv_name);
            tv.setText(u.name);
            ImageView anim = (ImageView) v.findViewById(R.id.anim);
            // Both frame animations are started once here and keep running; later code only
            // changes their visibility.
            AnimationDrawable d = (AnimationDrawable) anim.getDrawable();
            d.start();
            ImageView voice = (ImageView) v.findViewById(R.id.voice);
            AnimationDrawable voiceD = (AnimationDrawable) voice.getDrawable();
            voiceD.start();

            v.setOnTouchListener(new OnDoubleTapListener(mContext) {

                @Override
                public void onDoubleTap(View v, MotionEvent e) {
                    super.onDoubleTap(v, e);
                }

                @Override
                public void onSingleTapUp() {
                    // Tapping one's own tile switches camera. Tapping another user's tile enlarges
                    // it when nothing is enlarged. Otherwise it clears the enlargement, even if a
                    // different user was enlarged, and lays out again.
                    if (ImUtils.getLoginUserId().equals(u.id)) {
                        AgoraVideoManager manager = AgoraVChatManager.getInstance().getVideoManager();
                        manager.rtcEngine().switchCamera();
                    } else {
                        if (enlargeUserId == null) {
                            enlargeUserId = u.id;
                        } else {
                            enlargeUserId = null;
                        }
                        layoutVideoView();
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void refreshUserVoice(String id, UserStatusData data) {
        View v = getPreviewView(id);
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
     * Detaches every container child whose tag id is not among the list's ids; those views stay in
     * mVideoViewList for reuse.
     */
    private void removeNoNeed(List<GroupInfo2Bean.Data.UserInfo> list) {
        HashSet<String> needIdList = new HashSet<>();
        for (GroupInfo2Bean.Data.UserInfo u : list) {
            needIdList.add(u.id);
        }
        ArrayList<View> toRemove = new ArrayList<>();
        for (int i = 0; i < mPreviewContainer.getChildCount(); i++) {
            View v = mPreviewContainer.getChildAt(i);
            String id = (String) v.getTag(TAG_KEY_USER_ID);
            if (!needIdList.contains(id)) {
                toRemove.add(v);
            }
        }
        // Removal waits until after the scan, because removing by index while iterating would
        // shift later children down and skip some.
        for (View v : toRemove) {
            mPreviewContainer.removeView(v);
        }
    }

    /**
     * Collects every allUserList entry except the logged-in user, then appends the logged-in user
     * as a new UserInfo built from ImSdk's name and avatar. The result always holds at least one
     * entry, and the local user always takes the last slot. extraList stays empty and adds
     * nothing.
     */
    private List<GroupInfo2Bean.Data.UserInfo> getUsers() {
        List<GroupInfo2Bean.Data.UserInfo> extraList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        AgoraVChatManager man = AgoraVChatManager.getInstance();

        List<GroupInfo2Bean.Data.UserInfo> result = new ArrayList<>();
        for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
            if (!ImUtils.getLoginUserId().equals(u.id)) {
                result.add(u);
            }
        }
        result.addAll(extraList);
        result.add(new GroupInfo2Bean.Data.UserInfo(ImUtils.getLoginUserId(),
                                                    ImSdk.getInstance().userName, ImSdk.getInstance().userAvatar));
        return result;
    }

    @Override
    public void layoutVideoView() {
        if (mContext == null) {
            return;
        }
        int width = mWidth;
        int height = mHeight;
        List<GroupInfo2Bean.Data.UserInfo> userList = getUsers();
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        HashSet<Integer> addedUserIds = new HashSet<>();

        boolean hasLarge = false;
        // hasLarge becomes true only when the enlarged user has status data with a video view, has
        // video unmuted, and is still in the list.
        if (enlargeUserId != null) {
            UserStatusData statusData = videoManager.getUserData(enlargeUserId);
            if (statusData == null || statusData.mView == null || statusData.mVideoMute) {
                hasLarge = false;
            } else {
                for (int i = 0; i < userList.size(); i++) {
                    if (enlargeUserId.equals(userList.get(i).id)) {
                        hasLarge = true;
                    }
                }
            }
        }

        if (hasLarge) {
            // Every user still gets a tile. The enlarged one fills the container and is brought to
            // the front, and the rest get the off-screen 10x10 box.
            for (int i = 0; i < userList.size(); i++) {
                View v;
                int idx = getViewIndexById(userList.get(i).id);
                if (idx == -1) {
                    v = addPreview(userList.get(i));
                } else {
                    v = mVideoViewList.get(idx);
                }
                if (enlargeUserId.equals(userList.get(i).id)) {
                    layoutPreview(v, 0, 0, -1, -1, userList.get(i), true);
                    v.bringToFront();
                } else {
                    layoutPreview(v, -50, 0, -40, 10, userList.get(i));
                }
            }

            EventBus.getDefault().post(new AgoraVChatManager.AgoraVLayoutEvent());
        } else {
            // Clearing the id here means a later tap on any remote tile enlarges it.
            enlargeUserId = null;
            EventBus.getDefault().post(new AgoraVChatManager.AgoraVLayoutEvent());
            Log.d(TAG, "width: " + width + "height: " + height);
            int size = width / 3;

            if (userList.size() == 0) {
                return;
            }

            // One or two users get half-width squares side by side, pushed down by a quarter of
            // the width. At width 1080, size is 540 and yExtra is 270, so user 0 spans 0,270 to
            // 540,810 and user 1 spans 540,270 to 1080,810.
            if (userList.size() <= 2) {
                for (int i = 0; i < userList.size(); i++) {
                    size = width / 2;
                    int x = i % 2;
                    int y = i / 2;
                    int idx = getViewIndexById(userList.get(i).id);
                    int xExtra = 0;
                    int yExtra = size / 2;
                    View v;
                    if (idx < 0) {
                        v = addPreview(userList.get(i));
                    } else {
                        v = mVideoViewList.get(idx);
                    }
                    layoutPreview(v, x * size + xExtra, size * y + yExtra, x * size + size + xExtra,
                                  size * y + size + yExtra, userList.get(i));
                }
            } else if (userList.size() <= 4) {
                for (int i = 0; i < userList.size(); i++) {
                    size = width / 2;
                    int x = i % 2;
                    int y = i / 2;
                    int idx = getViewIndexById(userList.get(i).id);
                    int xExtra = 0;
                    // With exactly three users, the third tile (row 1, column 0) is shifted right
                    // by half a tile to center it; at width 1080 it spans 270,540 to 810,1080.
                    if (i == 2 && userList.size() == 3) {
                        xExtra = size / 2;
                    }
                    View v;
                    if (idx < 0) {
                        v = addPreview(userList.get(i));
                    } else {
                        v = mVideoViewList.get(idx);
                    }
                    layoutPreview(v, x * size + xExtra, size * y, x * size + size + xExtra, size * y + size,
                                  userList.get(i));
                }
            } else {
                // Five or more users get three columns of width/3 squares and as many rows as
                // needed, with height not limiting rows. At width 1080, i = 4 gives column 1, row
                // 1, spanning 360,360 to 720,720.
                for (int i = 0; i < userList.size(); i++) {
                    int idx = getViewIndexById(userList.get(i).id);
                    int x = i % 3;
                    int y = i / 3;
                    View v;
                    if (idx < 0) {
                        v = addPreview(userList.get(i));
                    } else {
                        v = mVideoViewList.get(idx);
                    }
                    layoutPreview(v, x * size, size * y, x * size + size, size * y + size, userList.get(i));
                }
            }

            // Stale tiles are detached only after every current user's tile is placed, and only in
            // the grid path.
            removeNoNeed(userList);
            mPreviewContainer.requestLayout();
            mPreviewContainer.postInvalidate();
        }
    }

    /**
     * Reads the user id tag that addPreview sets on each tile.
     */
    private String getUserId(View v) {
        return (String) v.getTag(TAG_KEY_USER_ID);
    }

    /**
     * Linear search of mVideoViewList by tag; it returns -1 for a null id or no match.
     */
    private int getViewIndexById(String id) {
        int index = -1;
        if (id != null) {
            for (int i = 0; i < mVideoViewList.size(); i++) {
                View view = mVideoViewList.get(i);
                String s = (String) view.getTag(TAG_KEY_USER_ID);
                if (id.equals(s)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Searches attached container children only, so a tile that is in mVideoViewList but detached
     * yields null. id must not be null, since equals is called on it.
     */
    public View getPreviewView(String id) {
        View v = null;
        for (int i = 0; i < mPreviewContainer.getChildCount(); i++) {
            View temp = mPreviewContainer.getChildAt(i);
            if (id.equals(temp.getTag(TAG_KEY_USER_ID))) {
                v = temp;
                break;
            }
        }
        return v;
    }

    /**
     * Detaches the user's tile; it stays in mVideoViewList and is re-attached by the next
     * layoutPreview for that user.
     */
    private void closePreview(String id) {
        View v = getPreviewView(id);
        if (v != null) {
            mPreviewContainer.removeView(v);
        }
    }

}

/*
 * Shows up to three round avatar images and a text count of how many users have claimed something.
 * initView inflates the layout once per construction, keeps references to the three image views
 * and the count label, and prepares the shared image options. setData and setData2 apply the same
 * rules to two different user types. The label text comes from the count argument, while the
 * number of visible avatars comes from the list size, capped at three. Avatars load through the
 * shared ImageLoader, falling back to a default head drawable.
 */
package com.bellalia.qa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.widget.CircleImageView;
import com.bellalia.qa.R;
import com.bellalia.qa.model.HomeInformationListResult;
import com.bellalia.qa.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CustomReceiveView<T> extends LinearLayout {

    /**
     * The avatar slots are filled in list order. A slot is hidden when the list has fewer users
     * than its position.
     */
    private CircleImageView ivHead_one, ivHead_two, ivHead_three;
    private TextView count_receives;
    private DisplayImageOptions options;
    private Context context;
    private View view;
    /**
     * Taken from the library singleton at construction. The library requires it to be configured
     * before displayImage is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CustomReceiveView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's layout params from the XML are dropped. The
        // view is then added with wrap-content size in both directions.
        view = LayoutInflater.from(context).inflate(R.layout.icl_custom_receive_view, null);
        ivHead_one = (CircleImageView)view.findViewById(R.id.ivHead_one);
        ivHead_two = (CircleImageView)view.findViewById(R.id.ivHead_two);
        ivHead_three = (CircleImageView)view.findViewById(R.id.ivHead_three);
        count_receives = (TextView)view.findViewById(R.id.count_receives);

        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // These options are shared by every avatar load. RGB_565 uses half the memory per pixel of
        // ARGB_8888, and images are cached in memory and on disk. resetViewBeforeLoading clears
        // the previous image, so a reused view does not keep showing an old avatar while the new
        // one loads. The default head drawable is shown while loading, for an empty URL and on
        // failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .showImageForEmptyUri(R.drawable.ic_default_head)
                .showImageOnFail(R.drawable.ic_default_head)
                .showImageOnLoading(R.drawable.ic_default_head).build();
    }

    /**
     * The count is shown as given and need not match the list size. For example, a list of five
     * users with a count of 12 shows three avatars and a label with 12.
     */
    public void setData(List<HomeInformationListResult.Data.HomeInformation.GetPointUser> userList,int count) {
        if(userList!=null&&userList.size()>0){
            // The plain label is written first and replaced when count is above 3. For example,
            // count 2 keeps "2人领取", while count 7 becomes "等7人领取".
            count_receives.setText(count + "人领取");
            if(count > 3){
                count_receives.setText("等" + count + "人领取");
            }

            if(userList.size()== 1){
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(GONE);
                ivHead_three.setVisibility(GONE);
                // A null or empty URL skips the loader and sets the default drawable directly.
                // This also replaces any image left over from an earlier call.
                if(!TextUtils.isEmpty(userList.get(0).getHeadUrl())){
                    imageLoader.displayImage(userList.get(0).getHeadUrl(),ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
            }else if(userList.size() == 2){
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(VISIBLE);
                ivHead_three.setVisibility(GONE);
                if(!TextUtils.isEmpty(userList.get(0).getHeadUrl())){
                    imageLoader.displayImage(userList.get(0).getHeadUrl(),ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(1).getHeadUrl())){
                    imageLoader.displayImage(userList.get(1).getHeadUrl(),ivHead_two,options);
                }else{
                    ivHead_two.setImageResource(R.drawable.ic_default_head);
                }
            }else{
                // With three or more users, only the first three are shown and later entries are
                // ignored.
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(VISIBLE);
                ivHead_three.setVisibility(VISIBLE);
                if(!TextUtils.isEmpty(userList.get(0).getHeadUrl())){
                    imageLoader.displayImage(userList.get(0).getHeadUrl(),ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(1).getHeadUrl())){
                    imageLoader.displayImage(userList.get(1).getHeadUrl(),ivHead_two,options);
                }else{
                    ivHead_two.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(2).getHeadUrl())){
                    imageLoader.displayImage(userList.get(2).getHeadUrl(),ivHead_three,options);
                }else{
                    ivHead_three.setImageResource(R.drawable.ic_default_head);
                }
            }
        }else{
            // A null or empty list hides all three avatars and shows the zero label, whatever the
            // count argument is.
            ivHead_one.setVisibility(GONE);
            ivHead_two.setVisibility(GONE);
            ivHead_three.setVisibility(GONE);
            count_receives.setText("0人领取");
        }

    }

    /**
     * Follows the same display rules as setData but reads User's headUrl field directly. Any
     * change to the slot logic has to be made in both methods to keep them consistent.
     */
    public void setData2(List<User> userList,int count) {
        if(userList!=null&&userList.size()>0){
            count_receives.setText(count + "人领取");
            if(count > 3){
                count_receives.setText("等" + count + "人领取");
            }

            // With exactly one user, only the first slot is shown.
            if(userList.size()== 1){
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(GONE);
                ivHead_three.setVisibility(GONE);
                if(!TextUtils.isEmpty(userList.get(0).headUrl)){
                    imageLoader.displayImage(userList.get(0).headUrl,ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
            }else if(userList.size() == 2){
                // With two users, the third slot is hidden.
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(VISIBLE);
                ivHead_three.setVisibility(GONE);
                if(!TextUtils.isEmpty(userList.get(0).headUrl)){
                    imageLoader.displayImage(userList.get(0).headUrl,ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(1).headUrl)){
                    imageLoader.displayImage(userList.get(1).headUrl,ivHead_two,options);
                }else{
                    ivHead_two.setImageResource(R.drawable.ic_default_head);
                }
            }else{
                ivHead_one.setVisibility(VISIBLE);
                ivHead_two.setVisibility(VISIBLE);
                ivHead_three.setVisibility(VISIBLE);
                // The first three list entries map to slots one, two and three in that order.
                if(!TextUtils.isEmpty(userList.get(0).headUrl)){
                    imageLoader.displayImage(userList.get(0).headUrl,ivHead_one,options);
                }else{
                    ivHead_one.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(1).headUrl)){
                    imageLoader.displayImage(userList.get(1).headUrl,ivHead_two,options);
                }else{
                    ivHead_two.setImageResource(R.drawable.ic_default_head);
                }
                if(!TextUtils.isEmpty(userList.get(2).headUrl)){
                    imageLoader.displayImage(userList.get(2).headUrl,ivHead_three,options);
                }else{
                    ivHead_three.setImageResource(R.drawable.ic_default_head);
                }
            }
        }else{
            // As in setData, the count argument is ignored when the list is null or empty.
            ivHead_one.setVisibility(GONE);
            ivHead_two.setVisibility(GONE);
            ivHead_three.setVisibility(GONE);
            count_receives.setText("0人领取");
        }

    }
}

/*
 * Fetches the first page of promotions, at most 30, from the server and shows their titles in a
 * vertical list; tapping a row opens the detail screen for that promotion, passing along the
 * platform number received at launch. The adapter is created once in initView over the
 * promotionInfoList field, so the request callback refreshes the screen by clearing and refilling
 * that same list and then notifying the adapter. initView must run before getPromotionList,
 * because the callback dereferences the RecyclerView's adapter.
 */
package com.bellalia.promotionsdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.BaseRecyclerAdapter;
import com.bellalia.promotionsdk.adapter.RecyclerHolder;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionListResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListSceneActivity extends BellaLiaBaseActivity {

    private RecyclerView recyclerView;

    /**
     * Backing list shared with the adapter; it is updated in place and never reassigned, so the
     * adapter keeps seeing the current rows.
     */
    private List<PromotionInfo> promotionInfoList = new ArrayList<>();
    /**
     * Platform code read from the launching intent, defaulting to 1 when the extra is absent; it
     * is forwarded to the detail screen on each click.
     */
    private int mPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_scene);
        initView();
        if (getIntent() != null) {
            mPlatform = getIntent().getIntExtra("platform", 1);
        }
        getPromotionList();
    }

    /**
     * The NEW_TASK flag lets a non-activity Context, such as an application context, start this
     * screen.
     */
    public static void goToPromotionListUI(Context context, int platform) {
        Intent intent = new Intent(context, ListSceneActivity.class);
        intent.putExtra("platform", platform);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void getPromotionList() {
        // Serialized as a JSON body whose pageIndex and pageSize values are strings, for example
        // {"pageIndex":"0","pageSize":"30"}.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "0");
        map.put("pageSize", "30");

        QuiclyHttpUtils
                .createMap()
                .post()
                .setRequestJson(new Gson().toJson(map))
                .request(Constants.GET_LSIT_PROMOTION, PromotionListResponse.class, new QuiclyHttpUtils.Callback<PromotionListResponse>() {
                    @Override
                    public void call(boolean isSuccess, PromotionListResponse entity, String json) {
                        if (!isSuccess) {
                            // Shows the server's result message when a response object was parsed,
                            // otherwise the generic failure string.
                            ToastUtil.showToast(getBaseContext(), entity != null ? entity.getResultMsg() : getString(R.string.data_failed));
                        } else {

                            // This local list shadows the field, so the field is qualified with
                            // ListSceneActivity.this below.
                            List<PromotionInfo> promotionInfoList = entity.getData().getPageData();

                            // A null or empty page returns early and leaves any previously shown
                            // rows untouched.
                            if (promotionInfoList == null || promotionInfoList.isEmpty()) {
                                return;
                            }

                            ListSceneActivity.this.promotionInfoList.clear();
                            ListSceneActivity.this.promotionInfoList.addAll(promotionInfoList);

                            recyclerView.getAdapter().notifyDataSetChanged();

                        }
                    }
                });
    }

    private void initView() {
        recyclerView = (RecyclerView) getViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(new BaseRecyclerAdapter<PromotionInfo>(recyclerView, promotionInfoList, R.layout.item_list_promotion) {
            @Override
            public void convert(RecyclerHolder holder, PromotionInfo item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, item.getTitle());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The promotion is looked up by position in the shared list at click time
                        // rather than taken from the bound item.
                        SceneActivity.goToPromotionUI(ListSceneActivity.this, promotionInfoList.get(position).getPromotionId(), mPlatform);
                    }
                });
            }
        });
    }
}

package com.bellalia.promotionsdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list with one row layout; subclasses fill a row in convert. isScrolling tells
 * whether the list is being scrolled, so a row can skip heavy work.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    private final List<T> mData;
    private final int mLayoutId;
    private boolean isScrolling;

    public BaseRecyclerAdapter(RecyclerView recyclerView, List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrolling) notifyDataSetChanged();
            }
        });
    }

    public abstract void convert(RecyclerHolder holder, T item, int position, boolean isScrolling);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        convert(holder, mData.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}

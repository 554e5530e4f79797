/*
 * Shows bank cards in a RecyclerView from a list owned by the adapter, so later changes to the
 * caller's list are not seen until setData runs again. Each row binds the bank name and a masked
 * card number. A long press only reports the card and its current position to the listener; the
 * caller then calls removeItem to drop the row.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketui.R;

import java.util.ArrayList;

/**
 * Rows of the bound bank cards; a long press asks to remove a card.
 */
public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.Holder> {

    public interface OnCardRemoveListener {
        void onCardRemoveRequested(BankInfo bankInfo, int position);
    }

    private final Context mContext;
    /**
     * This list object is never replaced: setData copies into it, and a null input leaves it
     * empty.
     */
    private final ArrayList<BankInfo> mData = new ArrayList<>();
    private OnCardRemoveListener mListener;

    public BankCardAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<BankInfo> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnCardRemoveListener(OnCardRemoveListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.rp_bank_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final BankInfo info = mData.get(position);
        holder.name.setText(info.bankName);
        String no = info.cardNo == null ? "" : info.cardNo;
        // Masks all but the last four characters, so "6222001234" shows as "**** 1234". A number
        // of four or fewer characters is shown unmasked, and a null one is shown as empty.
        holder.number.setText(no.length() > 4 ? "**** " + no.substring(no.length() - 4) : no);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not when the row was bound, so it
                // stays right after earlier rows are removed. It can be NO_POSITION (-1) while the
                // row is being removed, and removeItem ignores that value.
                if (mListener != null) mListener.onCardRemoveRequested(info, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, number;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_bank_name);
            number = (TextView) itemView.findViewById(R.id.tv_bank_card_no);
        }
    }
}

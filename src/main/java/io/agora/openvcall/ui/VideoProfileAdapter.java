/*
 * Lists six profile labels, one row each, and highlights the selected position. A tap moves the
 * selection and redraws every row. PROFILE_VALUES lines up with PROFILES by index, so a caller
 * turns getSelected() into an engine value with PROFILE_VALUES[index].
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The video profiles to choose from; a tap selects one. */
public class VideoProfileAdapter extends RecyclerView.Adapter<VideoProfileAdapter.ProfileHolder> {

    /**
     * Must stay the same length as PROFILE_VALUES, since both are read by the same index.
     */
    private static final String[] PROFILES = {"120P", "180P", "240P", "360P", "480P", "720P"};
    /** The engine's profile of each entry (720P is 50, the meetings' HD). */
    public static final int[] PROFILE_VALUES = {0, 10, 20, 30, 40, 50};

    private final Context mContext;
    private int mSelected;

    public VideoProfileAdapter(Context context, int selected) {
        this.mContext = context;
        // Clamps to the valid rows: -3 becomes 0 and 9 becomes 5.
        this.mSelected = Math.max(0, Math.min(selected, PROFILES.length - 1));
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setPadding(32, 32, 32, 32);
        tv.setTextColor(Color.BLACK);
        return new ProfileHolder(tv);
    }

    @Override
    public void onBindViewHolder(final ProfileHolder holder, int position) {
        holder.text.setText(PROFILES[position]);
        // The selected row is light blue and all others are white.
        holder.text.setBackgroundColor(position == mSelected ? 0xFFBBDEFB : Color.WHITE);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, because a recycled holder may have
                // been rebound to another row since binding.
                mSelected = holder.getAdapterPosition();
                // Redraws all rows so the old highlight is cleared.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return PROFILES.length;
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ProfileHolder(TextView v) {
            super(v);
            text = v;
        }
    }
}

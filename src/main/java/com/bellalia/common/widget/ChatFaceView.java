/*
 * Shows every smiley code from ExpressionParser.New_Smiles.maps in a seven-column grid, each cell
 * an ImageView of the picture textMapId finds for that code. A tap wraps the code in a
 * SpannableString whose MyImageSpan draws the picture over the code text, and hands it to
 * onNormalFaceClick. onGifFaceClick is never called in this class. Taps before
 * setEmotionClickListener are ignored.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellalia.common.utils.ExpressionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The smiley panel under a text box: tapping a smiley hands its code, shown as its image, to the
 * listener.
 */
public class ChatFaceView extends LinearLayout {
    private EmotionClickListener listener;
    /**
     * Copied once in the key set's order, so a position gives the same code in getView and in the
     * click handler.
     */
    private final List<String> codes = new ArrayList<>(ExpressionParser.New_Smiles.maps.keySet());

    public interface EmotionClickListener {
        void onNormalFaceClick(SpannableString face);

        void onGifFaceClick(String gif);
    }

    public ChatFaceView(Context context) {
        this(context, null);
    }

    public ChatFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        // Seven cells per row; the number of rows follows from the count of codes.
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codes.size();
            }

            @Override
            public Object getItem(int position) {
                return codes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView, as every cell made here
                // is.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                iv.setImageResource(ExpressionParser.New_Smiles.textMapId(codes.get(position)));
                // The padding is in pixels, not dp, so the gap looks smaller on denser screens.
                iv.setPadding(12, 12, 12, 12);
                // The code also serves as the cell's accessibility text.
                iv.setContentDescription(codes.get(position));
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                String code = codes.get(position);
                // The span covers the whole code text, so in a text box the code is what gets
                // stored while the picture is what shows.
                SpannableString face = new SpannableString(code);
                // EXCLUSIVE_EXCLUSIVE keeps text typed next to the smiley outside its span.
                face.setSpan(new MyImageSpan(getContext(), ExpressionParser.New_Smiles.textMapId(code)), 0, code.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                listener.onNormalFaceClick(face);
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener, and null turns the taps off again.
     */
    public void setEmotionClickListener(EmotionClickListener listener) {
        this.listener = listener;
    }
}

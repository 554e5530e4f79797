/*
 * A numeric password keypad view that shows a grid of key labels and sends taps to a bound
 * PswOutput and to an optional listener. The constructor calls setKeyboardKeys, which builds the
 * grid on first use and only refreshes the adapter after that. The key array is the one piece of
 * state that both the adapter and the click handler read. A tap on the delete label removes an
 * item from the output, any other non-empty label is appended, and the listener hears every tap.
 * bingOutput makes a click on the output call enterKeyBoard, which slides the view up into sight,
 * while exitKeyBoard slides it down and hides it.
 */
package com.bellalia.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.R;
import com.bellalia.common.interfaces.PswOutput;

/**通用密码键盘
 */
public class PswKeyboard extends RelativeLayout{

    /**
     * Read row by row, this gives digits 1 to 9, then a blank cell, 0 and the delete label.
     * setKeyboardKeys falls back to it when given null.
     */
    public static final String[] DEF_KEY = {
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "", "0", "<<"
    };

    public static final String KEY_DEL = "<<";

    public static final String KEY_EMPTY = "";

    /**
     * The adapter and the click handler both index into this array by grid position.
     * setKeyboardKeys stores the array it is given as is, so its length sets the number of cells.
     */
    private String[] key;

    private Context context;
    /**
     * When null, taps reach only the listener.
     */
    private PswOutput bindOutput;// 输出和控制

    private GridView gvKeyboard;
    private OnClickKeyboardListener onClickKeyboardListener;

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String number);
    }

    /**
     * Builds one cell per label and splits cells into three view types, so a recycled view always
     * matches the kind of label.
     */
    private BaseAdapter keyboardAdapter = new BaseAdapter() {

        private static final int KEY_NINE = 9;

        @Override
        public int getCount() {
            return key.length;
        }

        @Override
        public Object getItem(int position) {
            return key[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        // The blank label maps to type 0, the delete label to type 2 and everything else to type
        // 1, within the range of 3 set by getViewTypeCount. For example "5" gives 1 and "<<" gives
        // 2.
        @Override
        public int getItemViewType(int position) {
            int indexKey = 0;
            switch (String.valueOf(getItem(position))) {
                case KEY_DEL:
                    indexKey = 2;
                    break;
                case KEY_EMPTY:
                    indexKey = 0;
                    break;
                default:
                    indexKey = 1;
            }
            return indexKey;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView has the same view type, so a view is built only when none is
            // passed in. Only the type 1 layout gets a ViewHolder, which its constructor stores as
            // the view's tag.
            if (convertView == null) {
                switch (String.valueOf(getItem(position))) {
                    case KEY_DEL:
                         convertView = LayoutInflater.from(context)
                                 .inflate(R.layout.item_grid_keyboard_delete, parent, false);
                        break;
                    case KEY_EMPTY:
                        convertView = new View(parent.getContext());
                        convertView.setClickable(false);
                        convertView.setBackgroundResource(R.drawable.selector_keyboard_key_del_bg);
                        break;
                    default:
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.item_grid_keyboard, parent, false);
                        new ViewHolder(convertView);
                }
            }
            // The text is set on every bind because a reused digit cell still shows the label it
            // had before.
            if (getItemViewType(position) == 1) {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.tvKey.setText(key[position]);
            }

            return convertView;
        }
    };

    public PswKeyboard(Context context) {
        this(context, null);
    }

    public PswKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calling setKeyboardKeys(null) here loads DEF_KEY, so a newly constructed view is already a
     * working keypad.
     */
    public PswKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setKeyboardKeys(null);
    }

    private void initEvent() {

        gvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read from the current array, so keys replaced through
                // setKeyboardKeys apply from the next tap.
                String value = key[position];
                if (bindOutput != null) {
                    if (KEY_DEL.equals(value)) {
                        bindOutput.removeItem();
                    } else if (!TextUtils.isEmpty(value)){
                        bindOutput.addItem(value);
                    }
                }

                // The listener still hears blank and delete taps and gets the raw label, for
                // example "" or "<<".
                if (onClickKeyboardListener != null && position >= 0) {
                    onClickKeyboardListener.onKeyClick(position, value);
                }
            }
        });
    }

    private void initKeyboardView(){
        // Inflating with this as the root attaches view_keyboard as a child, so the returned view
        // is this keyboard and the grid is looked up inside it.
        View view = View.inflate(context, R.layout.view_keyboard, this);
        gvKeyboard = (GridView) view.findViewById(R.id.gv_keyboard);
        gvKeyboard.setAdapter(keyboardAdapter);
        initEvent();
    }

    /**
     * Replaces any earlier output. With a non-null output, tapping that output opens the keyboard.
     * Passing null only clears the reference.
     */
    public void bingOutput(PswOutput bindOutput) {
        this.bindOutput = bindOutput;
        if (this.bindOutput != null) {
            this.bindOutput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterKeyBoard();
                }
            });
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener onClickKeyboardListener) {
        this.onClickKeyboardListener = onClickKeyboardListener;
    }

    static class ViewHolder {
        private TextView tvKey;

        public ViewHolder(View view) {
            tvKey = (TextView) view.findViewById(R.id.tv_keyboard_keys);
            view.setTag(this);
        }
    }

    /**
     * The first call inflates view_keyboard into this layout and binds the adapter and click
     * handler; later calls refresh the existing grid with the new keys.
     */
    public void setKeyboardKeys(String[] key) {
        this.key = (key == null ? DEF_KEY : key);

        if (gvKeyboard == null) {
            initKeyboardView();
        } else {
            keyboardAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Returns the phone keypad letters for a digit label; for example "7" gives "PQRS". "0", "1"
     * and any other label give an empty string, and a null key throws NullPointerException in the
     * string switch.
     */
    public String getScondStr(String key) {
        String value = "";
        switch (key) {
            case "2":
                value = "ABC";
                break;
            case "3":
                value = "DEF";
                break;
            case "4":
                value = "GHI";
                break;
            case "5":
                value = "JKL";
                break;
            case "6":
                value = "MNO";
                break;
            case "7":
                value = "PQRS";
                break;
            case "8":
                value = "TUV";
                break;
            case "9":
                value = "WXYZ";
                break;
        }
        return value;
    }

    /**
     * Acts only when the view is not visible. It then slides the view from getHeight() pixels
     * below its place up to zero, makes it visible and returns true. With a height of 600 the
     * slide starts 600 pixels down.
     */
    public boolean enterKeyBoard() {
        boolean isEnter = false;
        if (getVisibility() != VISIBLE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f,
                    getHeight(), 0.0f);
            startAnimation(mHiddenAction);
            setVisibility(VISIBLE);
            isEnter = true;
        }
        return isEnter;
    }

    public boolean exitKeyBoard() {
        boolean isExit = false;
        // When the view is already INVISIBLE or GONE there is nothing to animate, and false is
        // returned.
        if (getVisibility() != VISIBLE) {
            isExit = false;
        } else {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view becomes INVISIBLE only when the slide ends, so it stays VISIBLE
                    // while moving out and enterKeyBoard does nothing during that time.
                    setVisibility(INVISIBLE);
                }
            });
            startAnimation(mHiddenAction);
            isExit = true;
        }
        return isExit;
    }
}

/*
 * Backs an editable list of RedPackageLevel items, where each row lets the user type an amount and
 * a whole-number percentage. Edits are written straight into the shared level objects and reported
 * through the InterfaceRefresh callback. Tapping a field clears the selectMoney/selectPercent
 * flags on every level, sets the tapped one and calls notifyDataSetChanged, and getView then
 * rebuilds each row so that only the flagged field is focusable. The delete button removes a row
 * from the caller's list, or zeroes it when it is the last one. Enter hides the soft keyboard in
 * both fields.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.SentRedPackageLevelActivity;
import com.bellalia.dgroupdoctorcompany.entity.RedPackageLevel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterSentLevel  extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, so row edits and deletions are seen by
     * whoever passed it in.
     */
    ArrayList<RedPackageLevel> levels;
    Context context;
    /**
     * Receives the affected level after its money changes (setMoney), its percent changes
     * (addData) or it is deleted (deeteItem).
     */
    SentRedPackageLevelActivity.InterfaceRefresh interfaceRefresh;

    public AdapterSentLevel(ArrayList<RedPackageLevel> levels, Context context, SentRedPackageLevelActivity.InterfaceRefresh interfaceRefresh) {
        super();
        this.levels = levels;
        this.context = context;
        this.interfaceRefresh=interfaceRefresh;
    }

    @Override
    public int getCount() {
        // Unlike a null-guarded count, this requires levels to be non-null.
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RedPackageLevel level = (RedPackageLevel) getItem(position);
          // A new row is inflated on every call and convertView is ignored, so each
          // notifyDataSetChanged rebuilds every row with fresh listeners bound to the current
          // position.
          View view = View.inflate(context, R.layout.adapter_sendredpackagelevel, null);
        ViewHolder holder = new ViewHolder();
          holder.et_editallmoney = (EditText) view.findViewById(R.id.et_editallmoney);
        holder.et_percent = (EditText) view.findViewById(R.id.et_percent);
        holder.iv_delete = (RelativeLayout) view.findViewById(R.id.iv_delete);
        holder.tv_circle = (TextView) view.findViewById(R.id.tv_circle);
        view.setTag(holder);
        // Rows are numbered from 1, so position 0 shows "1".
        holder.tv_circle.setText((position + 1) + "");
        // Zero means unset: the field stays empty and shows a hint instead of "0".
        if (level.percent == 0) {
            holder.et_percent.setHint("输入比例");
        } else {
            holder.et_percent.setText(level.percent + "");
        }
        if (level.money == 0) {
            holder.et_editallmoney.setHint("输入金额");
        } else {
            // Two fixed decimals, e.g. 5.5 is shown as "5.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            String money = df.format(level.money);
            holder.et_editallmoney.setText(money);
        }
        // The first row's delete button is hidden; INVISIBLE rather than GONE keeps its layout
        // space so rows stay aligned.
        if (position == 0) {
            holder.iv_delete.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        // Only the flagged field gets a cursor and focus. The others are made unfocusable, but a
        // tap on them still reaches the click listeners below, which move the flag and rebuild the
        // list.
        if (level.selectMoney) {
            holder.et_editallmoney.setCursorVisible(true);
            holder.et_editallmoney.setFocusable(true);
            holder.et_editallmoney.requestFocus();
            holder.et_editallmoney.setFocusableInTouchMode(true);
        } else {
            holder.et_editallmoney.setCursorVisible(false);// 设置输入框中的光标不可见
            holder.et_editallmoney.setFocusable(false);// 无焦点
            holder.et_editallmoney.setFocusableInTouchMode(false);// 触摸时也得不到焦点
            holder.et_percent.clearFocus();
        }
        if (level.selectPercent) {
            holder.et_percent.setCursorVisible(true);
            holder.et_percent.setFocusable(true);
            holder.et_percent.requestFocus();
            holder.et_percent.setFocusableInTouchMode(true);
        } else {
            holder.et_percent.setCursorVisible(false);// 设置输入框中的光标不可见
            holder.et_percent.setFocusable(false);// 无焦点
            holder.et_percent.setFocusableInTouchMode(false);// 触摸时也得不到焦点
            holder.et_percent.clearFocus();
        }
        // Clearing both flags on every level before setting this one leaves a single active field.
        // The rebuild then applies the focus settings above.
        holder.et_editallmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < levels.size(); i++) {
                    levels.get(i).selectMoney=false;
                }
                for (int i = 0; i < levels.size(); i++) {
                    levels.get(i).selectPercent=false;
                }
                levels.get(position).selectMoney=true;
                notifyDataSetChanged();
            }
        });
        holder.et_percent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < levels.size(); i++) {
                    levels.get(i).selectMoney=false;
                }
                for (int i = 0; i < levels.size(); i++) {
                    levels.get(i).selectPercent=false;
                }
                levels.get(position).selectPercent=true;
                notifyDataSetChanged();
            }
        });
        // With more than one level, the row's object is removed (List.remove uses equals). The
        // last level is kept but reset to zero so the list never becomes empty. The callback
        // receives the level in both cases.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (levels.size() > 1) {
                    levels.remove(level);
                } else {
                    level.money = 0;
                    level.percent = 0;
                }
                notifyDataSetChanged();
                interfaceRefresh.deeteItem(level);
            }
        });
        // Watchers are attached after the initial setText calls above, so filling in the row does
        // not fire them.
        holder.et_editallmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(holder.et_editallmoney.getText().toString())) {
                    if (s.toString().contains(".")) {
                        // Keeps at most two decimals. For "3.456", indexOf(".") is 1 and 5-1-1=3 >
                        // 2, so the text is cut to "3.45" and the cursor moved to its end; setText
                        // re-enters this watcher with the shorter text.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            holder.et_editallmoney.setText(s);
                            holder.et_editallmoney.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor placed after it.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        holder.et_editallmoney.setText(s);
                        holder.et_editallmoney.setSelection(2);
                    }

                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, or text rejected by isNum, is stored as 0; otherwise the parsed
                // value is stored. setMoney is called either way, so typing "12." briefly reports
                // 0 until a digit follows the dot.
                if (s == null || TextUtils.isEmpty(s.toString()) || !isNum(s.toString())) {
                    level.money = 0;
                    interfaceRefresh.setMoney(level);
                } else {
                    level.money = Double.parseDouble(s.toString());
                    interfaceRefresh.setMoney(level);
                }
            }
        });
        holder.et_percent.setOnKeyListener(onKey);
        holder.et_editallmoney.setOnKeyListener(onKey);
        holder.et_percent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values above 100 are cut to their first two characters, so "150" becomes "15"
                // and setText re-runs this watcher. Values from 1 to 99, and 0 and 100, pass
                // unchanged.
                if (!TextUtils.isEmpty(holder.et_percent.getText().toString())) {
                    String ss = holder.et_percent.getText().toString();
                    int i = Integer.parseInt(ss);
                    if (TextUtils.isEmpty(ss)
                            || (i > 0 && i < 100)) {

                    } else if (i > 100) {
                        holder.et_percent.setText(s.subSequence(0, 2));
                        holder.et_percent.setSelection(2);
                    }
                    // The field is read again because the branch above may have shortened it.
                    level.percent = Integer.parseInt(holder.et_percent.getText().toString());
                    interfaceRefresh.addData(level);
                } else {
                    level.percent = 0;
                    interfaceRefresh.addData(level);
                }
            }
        });
        return view;
    }
    class ViewHolder {
        public EditText et_editallmoney;
        public EditText et_percent;
        public RelativeLayout iv_delete;
        public TextView tv_circle;
    }
        /**
         * Accepts an optional sign followed by digits with an optional fraction, such as "12.5",
         * or a fraction alone, such as ".5". "1." does not match because the dot must be followed
         * by digits.
         */
        public static boolean isNum(String str){
            return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
        }
        /**
         * Shared by both fields. It consumes Enter and hides the soft keyboard if the input method
         * is active; other keys return false so the field handles them normally.
         */
        View.OnKeyListener onKey = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    result = true;
                }
                return result;
            }
        };
}

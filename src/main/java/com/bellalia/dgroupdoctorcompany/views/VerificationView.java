/*
 * Lays out six single-digit input cells from verification_view and links them, so that input in
 * one cell moves focus to the next and a back event moves it to the previous one.
 * setVerificationCount picks the mode: NUM_VERIFICATION shows all six cells and VOICE_VERIFICATION
 * hides the last two. Either way it empties every cell, refocuses the first and records which
 * cells make up the code. When the last cell of the chosen mode reports input, the digits of those
 * cells are joined in order and handed to the OnVerificationOver listener, so the mode and the
 * listener must both be set before the user types.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellalia.common.media.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;

import java.util.ArrayList;

public class VerificationView extends LinearLayout implements VerificationEditTextView.OnVerificationListener {
    /**
     * Mode values stored in mVerificationType; any other value leaves mEditTextViews empty, and
     * then no cell triggers the completion callback.
     */
    public static final int NUM_VERIFICATION = 0x01;
    public static final int VOICE_VERIFICATION = 0x02;
    Context mContext;

    public void setVerificationOverListener(OnVerificationOver verificationOver) {
        mVerificationOver = verificationOver;
    }

    public interface OnVerificationOver {
        void VerificationOver(String verificationCode);
    }

    /**
     * Receives the joined code and is invoked directly from onVerificationListener, so it must be
     * set before the last cell of the current mode gets input.
     */
    private OnVerificationOver mVerificationOver;
    /**
     * Mode last passed to setVerificationCount; it decides whether cell 4 or cell 6 completes the
     * code. It starts at 0, which matches neither mode, so until the mode is set cell 4 hands
     * focus on to cell 5 and cell 6 reports nothing.
     */
    private int mVerificationType;

    /**
     * Every constructor ends here, so the layout is inflated and all six cells are bound before
     * any public method can run.
     */
    public VerificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initData();
    }

    /**
     * Binds the six cells from the inflated children, clears their focus and registers this view
     * as their listener. That routes their input and back events to onVerificationListener and
     * onVerificationBack.
     */
    private void assignViews() {
        mLoginVerificationLl1 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_1);
        mLoginVerificationLl1.cleanFouce();
        mLoginVerificationLl2 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_2);
        mLoginVerificationLl2.cleanFouce();
        mLoginVerificationLl3 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_3);
        mLoginVerificationLl3.cleanFouce();
        mLoginVerificationLl4 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_4);
        mLoginVerificationLl4.cleanFouce();
        mLoginVerificationLl5 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_5);
        mLoginVerificationLl5.cleanFouce();
        mLoginVerificationLl6 = (VerificationEditTextView) findViewById(R.id.login_verification_ll_6);
        mLoginVerificationLl6.cleanFouce();

        mLoginVerificationLl1.setVerificationListener(this);
        mLoginVerificationLl2.setVerificationListener(this);
        mLoginVerificationLl3.setVerificationListener(this);
        mLoginVerificationLl4.setVerificationListener(this);
        mLoginVerificationLl5.setVerificationListener(this);
        mLoginVerificationLl6.setVerificationListener(this);
    }

    public VerificationView(Context context) {
        this(context, null);
    }

    public VerificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private VerificationEditTextView mLoginVerificationLl1;
    private VerificationEditTextView mLoginVerificationLl2;
    private VerificationEditTextView mLoginVerificationLl3;
    private VerificationEditTextView mLoginVerificationLl4;
    //6位验证码时的扩展的editText
    private VerificationEditTextView mLoginVerificationLl5;
    private VerificationEditTextView mLoginVerificationLl6;
    /**
     * Cells, in order, whose digits form the code; only setVerificationCount fills it, so getCode
     * reads no cell until that has been called.
     */
    private ArrayList<VerificationEditTextView> mEditTextViews = new ArrayList<>();

    private void initData() {
        ArrayList<VerificationEditTextView> editTextViews = new ArrayList<>();
    }

    private void initView(Context context) {
        // Inflating into this view must come before assignViews, whose findViewById lookups search
        // the inflated children.
        inflate(context, R.layout.verification_view, this);
        assignViews();
        mLoginVerificationLl1.requestFouce();
    }

    /**
     * NUM_VERIFICATION: 6位验证码, VOICE_VERIFICATION: 4位验证码
     */
    public void setVerificationCount(int verificationCount) {
        // Clearing first means a mode change drops any partly entered code and puts focus back on
        // the first cell.
        clear();
        // Rebuilt from scratch each time, so switching modes leaves no stale or repeated cells in
        // the code order.
        mEditTextViews.clear();
        mVerificationType = verificationCount;
        switch (verificationCount) {
            case NUM_VERIFICATION:
                mLoginVerificationLl5.setVisibility(View.VISIBLE);
                mLoginVerificationLl6.setVisibility(View.VISIBLE);
                mEditTextViews.add(mLoginVerificationLl1);
                mEditTextViews.add(mLoginVerificationLl2);
                mEditTextViews.add(mLoginVerificationLl3);
                mEditTextViews.add(mLoginVerificationLl4);
                mEditTextViews.add(mLoginVerificationLl5);
                mEditTextViews.add(mLoginVerificationLl6);
                // Six cells get a 40 dp underline and four cells get 60 dp, each converted to
                // pixels by DisplayUtil.dip2px before being applied.
                int px6 = DisplayUtil.dip2px(mContext,40);
                setLineWeight(px6);
                break;
            case VOICE_VERIFICATION:
                mLoginVerificationLl5.setVisibility(View.GONE);
                mLoginVerificationLl6.setVisibility(View.GONE);
                mEditTextViews.add(mLoginVerificationLl1);
                mEditTextViews.add(mLoginVerificationLl2);
                mEditTextViews.add(mLoginVerificationLl3);
                mEditTextViews.add(mLoginVerificationLl4);
                int px4 = DisplayUtil.dip2px(mContext,60);
                setLineWeight(px4);
                break;
        }
    }

    /**
     * Empties every cell, hidden ones included, and leaves focus only on the first.
     */
    private void clear() {
        mLoginVerificationLl1.requestFouce();
        mLoginVerificationLl1.cleanText();
        mLoginVerificationLl2.cleanFouce();
        mLoginVerificationLl2.cleanText();
        mLoginVerificationLl3.cleanFouce();
        mLoginVerificationLl3.cleanText();
        mLoginVerificationLl4.cleanFouce();
        mLoginVerificationLl4.cleanText();
        mLoginVerificationLl5.cleanFouce();
        mLoginVerificationLl5.cleanText();
        mLoginVerificationLl6.cleanFouce();
        mLoginVerificationLl6.cleanText();
    }

    @Override
    public boolean onVerificationListener(VerificationEditTextView view, CharSequence s, int count) {
        // Dispatches on the id of the cell that got input. In VOICE mode, input in cell 4 joins
        // cells 1 to 4 and reports them instead of moving to hidden cell 5; in NUM mode, cell 4
        // moves on and cell 6 reports all six cells.
        switch (view.getId()) {
            case R.id.login_verification_ll_1:
                mLoginVerificationLl2.requestFouce();
                break;
            case R.id.login_verification_ll_2:
                mLoginVerificationLl3.requestFouce();
                break;
            case R.id.login_verification_ll_3:
                mLoginVerificationLl4.requestFouce();
                break;
            case R.id.login_verification_ll_4:
                if (mVerificationType == VOICE_VERIFICATION) {//4位验证码输入完毕
                    String code = getCode();
                    mVerificationOver.VerificationOver(code);
                } else {
                    mLoginVerificationLl5.requestFouce();
                }
                break;
            case R.id.login_verification_ll_5:
                mLoginVerificationLl6.requestFouce();
                break;
            case R.id.login_verification_ll_6:
                if (mVerificationType == NUM_VERIFICATION) {//6位验证码输入完毕
                    String code = getCode();
                    mVerificationOver.VerificationOver(code);
                }
                break;
        }
        return false;
    }

    private void addYextView(VerificationEditTextView view) {
        if (mEditTextViews.contains(view)) {
            mEditTextViews.add(view);
        }
    }

    @Override
    public boolean onVerificationBack(VerificationEditTextView view) {
        // Moves focus back one cell; cell 1 has no case, so focus stays there when the back event
        // reaches it.
        switch (view.getId()) {
            case R.id.login_verification_ll_2:
                mLoginVerificationLl1.requestFouce();
                break;
            case R.id.login_verification_ll_3:
                mLoginVerificationLl2.requestFouce();
                break;
            case R.id.login_verification_ll_4:
                mLoginVerificationLl3.requestFouce();
                break;
            case R.id.login_verification_ll_5:
                mLoginVerificationLl4.requestFouce();
                break;
            case R.id.login_verification_ll_6:
                mLoginVerificationLl5.requestFouce();
                break;
        }
        return false;
    }

    //获取验证码
    private String mCode;

    /**
     * 返回mEditTextViews集合中输入的验证码
     */
    public String getCode() {
        // Rebuilt on every call by appending each cell's getNum() in mEditTextViews order; e.g. if
        // the four VOICE cells return 1, 2, 3 and 4, the result is "1234".
        mCode = "";
        for (VerificationEditTextView editTextView : mEditTextViews) {
            mCode = mCode + editTextView.getNum();
        }
        Log.e("VerificationView", "207 : VerificationView : getCode");
        return mCode;
    }

    /**
     * 该方法为设置verificationEdittextView底部的下划线长度(px)
     */
    public void setLineWeight(int lineWeight) {
        // Applies to all six cells, including the two hidden in VOICE mode.
        mLoginVerificationLl1.setLineWeight(lineWeight);
        mLoginVerificationLl2.setLineWeight(lineWeight);
        mLoginVerificationLl3.setLineWeight(lineWeight);
        mLoginVerificationLl4.setLineWeight(lineWeight);
        mLoginVerificationLl5.setLineWeight(lineWeight);
        mLoginVerificationLl6.setLineWeight(lineWeight);
    }

    /**
     * 返回第一个EditView用于外部调起软键盘
     */
    public EditText getView() {
        return mLoginVerificationLl1.getView();
    }
}

/*
 * Single verification-code input cell: it inflates verification_edtitext_view into itself and
 * wraps one EditText with an underline whose color follows the EditText's focus. Typed characters
 * and a delete on an empty field are reported to an OnVerificationListener. requestFouce and
 * cleanFouce toggle focusability along with focus.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;

public class VerificationEditTextView extends LinearLayout implements View.OnFocusChangeListener {

    Context mContext;
    /**
     * 验证码父view
     */
    private LinearLayout mLoginVerificationLl1;
    /**
     * 验证码editversation
     */
    private EditText mLoginVerificationEt1;

    /**
     * 底部背景
     */
    private View mLoginPasswordLine1;

    /**
     * 绑定子view
     */
    private void assignViews() {
        //验证码父view
        mLoginVerificationLl1 = (LinearLayout) findViewById(R.id.login_verification_ll_1);

        //验证码editversation
        mLoginVerificationEt1 = (EditText) findViewById(R.id.login_verification_et_1);

        //底部背景
        mLoginPasswordLine1 = findViewById(R.id.login_password_line_1);
    }


    public VerificationEditTextView(Context context) {
        this(context, null);
    }

    public VerificationEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Order matters: the layout is inflated, then the children are bound, and only then can
        // listeners be attached to the EditText.
        initView(context);
        assignViews();
        mLoginVerificationEt1.setOnFocusChangeListener(this);
        //键盘按下监听
        mLoginVerificationEt1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("abc :", "49 : VerificationEditTextView : onEditorAction : " + actionId);
                // Returning false leaves the editor action to the default handling; the action id
                // is only logged.
                return false;
            }
        });
        //软键盘删除的
        mLoginVerificationEt1.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    //文本框没有字
                    if (editText.getText().toString().trim().length() == 0) {
                        // Only ACTION_DOWN is checked, so one backspace press reports once rather
                        // than again on key-up; returning false lets the normal delete still run.
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                                && mVerificationListener != null) {
                            mVerificationListener.onVerificationBack(VerificationEditTextView.this);
                        }
                    }
                }
                return false;
            }
        });
        mLoginVerificationEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing one digit gives 1 and is
                // reported; a deletion gives 0 and a four-digit paste gives 4, and neither of
                // those is reported.
                if (count == 1) {
                    if (mVerificationListener != null) {
                        mVerificationListener.onVerificationListener(VerificationEditTextView.this, s, count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void initView(Context context) {
        inflate(context, R.layout.verification_edtitext_view, this);
    }

    /***
     * 获取焦点
     */
    public void requestFouce() {
        // Focusability is restored first because cleanFouce turns it off, and a non-focusable view
        // refuses requestFocus.
        mLoginVerificationEt1.setFocusable(true);
        mLoginVerificationEt1.setFocusableInTouchMode(true);
        mLoginVerificationEt1.requestFocus();
    }

    /**
     * 失去焦点
     */
    public void cleanFouce() {
        mLoginVerificationEt1.setFocusable(false);
        mLoginVerificationEt1.setFocusableInTouchMode(false);
        mLoginVerificationEt1.clearFocus();
        // The underline is greyed here as well as by onFocusChange when focus is lost.
        mLoginPasswordLine1.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
    }

    /**
     * 清空文字
     */
    public void cleanText() {
        mLoginVerificationEt1.setText("");
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mLoginPasswordLine1.setBackgroundColor(getResources().getColor(R.color.color_0b92ff));
        } else {
            mLoginPasswordLine1.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        }
    }


    /**
     * 获取验证码editversation
     *
     * @return
     */
    public EditText getView() {
        return mLoginVerificationEt1;
    }


    /**
     * Both methods return boolean, but this class ignores the results.
     */
    interface OnVerificationListener {
        boolean onVerificationListener(VerificationEditTextView view, CharSequence s, int count);

        boolean onVerificationBack(VerificationEditTextView view);
    }

    /**
     * Null until setVerificationListener is called; both callbacks check for null before use.
     */
    private OnVerificationListener mVerificationListener;

    public void setVerificationListener(OnVerificationListener verificationListener) {
        mVerificationListener = verificationListener;
    }

    /**
     * 获取验证码
     *
     * @return
     */
    public String getNum() {
        // Surrounding spaces are trimmed, so " 12 " yields "12"; an empty field yields an empty
        // string.
        return mLoginVerificationEt1.getText().toString().trim();
    }

    /**
     * 设置底部线的长度
     *
     * @param weight
     */
    public void setLineWeight(int weight) {
        ViewGroup.LayoutParams params = mLoginPasswordLine1.getLayoutParams();
        // The value goes straight into LayoutParams.width, so it is a pixel width or a
        // LayoutParams constant such as MATCH_PARENT.
        params.width = weight;
        mLoginPasswordLine1.setLayoutParams(params);
    }
}

/*
 * Builds a single-line text field and, after every edit, searches the local database with the
 * trimmed text and passes the result to the listener. The mode string picks the table:
 * "search_doctor" searches the doctors the DAO returns for the user, and any other value,
 * including the default, searches colleagues. Each edit runs a new query and scans every returned
 * row.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.listener.OnSearchViewBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box of the people picker: as the text changes it searches the local colleagues
 * ("search_colleague") or doctor friends ("search_doctor") by name, pinyin or phone and hands the
 * matches back; an empty box hands back null.
 */
public class SearchView extends LinearLayout {

    private EditText mEditText;
    private String mSearchMod = "search_colleague";
    private OnSearchViewBackListener mListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setTextColor(Color.parseColor("#333333"));
        mEditText.setBackgroundColor(Color.WHITE);
        mEditText.setHint("搜索");
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, typing only edits the text.
                if (mListener != null) {
                    mListener.onSearchBack(search(s.toString().trim()));
                }
            }
        });
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * A new mode takes effect on the next edit; the result already shown is not refreshed.
     */
    public void setSearchMod(String mod) {
        mSearchMod = mod;
    }

    public void setOnSearchBackListener(OnSearchViewBackListener listener) {
        mListener = listener;
    }

    private List<BaseSearch> search(String key) {
        // An empty or all-space text returns null rather than an empty list, so the listener can
        // tell "no search" apart from "no matches".
        if (key.length() == 0) {
            return null;
        }
        List<BaseSearch> result = new ArrayList<>();
        if ("search_doctor".equals(mSearchMod)) {
            // No pinyin is passed for doctors, so they match by name or phone only.
            for (Doctor d : new DoctorDao(getContext()).queryAllByUserid()) {
                if (matches(key, d.name, null, d.telephone)) {
                    result.add(d);
                }
            }
        } else {
            for (CompanyContactListEntity c : new CompanyContactDao(getContext()).queryAll()) {
                if (matches(key, c.name, c.allpinyin, c.telephone)) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    private static boolean matches(String key, String name, String pinyin, String phone) {
        // Name and phone match as case-sensitive substrings and pinyin ignores case: the key "zh"
        // matches the pinyin "ZhangSan", and "138" matches any phone containing it. A null field
        // never matches.
        return (name != null && name.contains(key))
                || (pinyin != null && pinyin.toLowerCase().contains(key.toLowerCase()))
                || (phone != null && phone.contains(key));
    }
}

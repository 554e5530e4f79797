/*
 * Keeps visited URLs in the private SharedPreferences file "def" under the keys url0, url1 and so
 * on. onStart reads slots url0 to url9 into historys, and onStop writes historys back. A URL typed
 * and sent with the jump button, read by the barcode scanner or tapped in the history list goes
 * through jumpToCodova. That method records the URL and passes it to ReceiverUtils.processReceive.
 * The scanner view is visible only while scanning, and its camera is stopped on a result, on the
 * close button and in onStop.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 此类用于测试，输入或扫描一个codova url，交给ReceiverUtils处理；最近的url保存在历史记录中
 */
public class CodovaTestActivity extends BaseActivity implements View.OnClickListener {
    protected EditText edit;
    protected Button  jump;
    protected Button scanner;

    protected ListView history;
    protected LinearLayout activityMain;
    private SharedPreferences sp;
    /**
     * Shared with each ArrayAdapter set on the history list; ArrayAdapter keeps the list it is
     * given, so changes made here show up after notifyDataSetChanged.
     */
    private List<String> historys = new ArrayList<>();
    protected Button scannerClose;
    protected ZXingScannerView scannerUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codova_test);
        sp = getSharedPreferences("def", MODE_PRIVATE);
        initView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        historys.clear();
        // Only slots url0 to url9 are read, and empty ones are skipped; for example, stored values
        // in url0 and url2 give a two-item list.
        for (int i = 0; i < 10; i++) {
            String url = sp.getString("url" + i, "");
            if (TextUtils.isEmpty(url)) continue;
            historys.add(url);
        }
        // A fresh adapter over the same list is set, so the rows reloaded here are shown.
        history.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, historys));
    }


    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < historys.size(); i++) {
            String url = historys.get(i);
            if (TextUtils.isEmpty(url)) continue;
            // Entry i is written to slot "url" + i, so the newest URL, at index 0, goes to url0.
            editor.putString("url" + i, url);
        }
        // commit writes the preferences synchronously, before the stop finishes.
        editor.commit();
        // Releases the camera while the screen is not visible.
        scannerUi.stopCamera();
        scannerUi.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jump) {
            if (!TextUtils.isEmpty(edit.getText().toString())) {
                // Emptiness is tested on the raw text, while the trimmed text is what gets sent.
                jumpToCodova(edit.getText().toString().trim());
            }

        }else if (view.getId() == R.id.scanner) {
            scannerUi.setVisibility(View.VISIBLE);
            scannerUi.setResultHandler(new ZXingScannerView.ResultHandler() {
                @Override
                public void handleResult(Result rawResult) {
                    Toast.makeText(CodovaTestActivity.this, " 扫描 " + rawResult, Toast.LENGTH_SHORT).show();
                    // The camera stops and the scanner hides before the scanned text is handled.
                    scannerUi.stopCamera();
                    scannerUi.setVisibility(View.GONE);
                    if (null != rawResult) {
                        jumpToCodova(rawResult.getText());
                    }
                }
            });
            scannerUi.startCamera();
        } else if (view.getId() == R.id.scanner_close) {
            scannerUi.stopCamera();
            scannerUi.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        edit = (EditText) findViewById(R.id.edit);

        jump = (Button) findViewById(R.id.jump);
        jump.setOnClickListener(this);
        // Focus is requested for the button rather than the edit field, and the keyboard is hidden
        // again after the delay below.
        jump.requestFocus();

        scanner =(Button)findViewById(R.id.scanner);
        scanner.setOnClickListener(this);

        history = (ListView) findViewById(R.id.lv_history);

        activityMain = (LinearLayout) findViewById(R.id.activity_main);

        history.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, historys));
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = historys.get(position);
                jumpToCodova(url);
            }
        });

        scannerClose = (Button) findViewById(R.id.scanner_close);
        scannerClose.setOnClickListener(this);

        scannerUi = (ZXingScannerView) findViewById(R.id.scanner_ui);

        setTitle("codova测试");
        // Posted on the main looper and run 300 ms later, once the view is attached, because
        // hideSoftInputFromWindow needs the window token of edit.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSystemKeyBoard(edit);
            }
        }, 300);
    }

    public void hideSystemKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }


    public void jumpToCodova(String url) {
        // A URL already in historys is neither added again nor moved. A new one goes to index 0,
        // so it becomes url0 at the next onStop.
        if (!historys.contains(url)) {
            historys.add(0, url);
            ((ArrayAdapter<?>) history.getAdapter()).notifyDataSetChanged();
        }
        // The URL is handed on whether or not it was new.
        ReceiverUtils.processReceive(CodovaTestActivity.this, url);
    }
}

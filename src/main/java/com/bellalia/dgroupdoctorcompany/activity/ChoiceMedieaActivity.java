/*
 * Loads the company's goods groups from the server into a multiple-choice list and, on confirm,
 * returns the ticked entries to the caller. The medies list and the adapter are filled in the same
 * order, so a checked list position is also an index into medies. onSuccess refills both together.
 * onClick walks medies against the checked positions to build the result.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.MedieEntity;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 选择品种: the company's goods groups (Constants.GET_GOODS_GROUPS → MedieEntity), several may be
 * ticked. 确定 returns "mediea" (the chosen groups as JSON), "medieaName" (names, comma-joined) and
 * "medieaIds" (",id1,id2", the form the Q&A lists read) to the caller (CallIntentCallBack, req 1003).
 */
public class ChoiceMedieaActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Holds the loaded entries in list order. Row i of the ListView shows medies.get(i).drugName,
     * because onSuccess fills the adapter by looping over this list.
     */
    private final ArrayList<MedieEntity.Medie> medies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_mediea_work);
        enableBack();
        setTitle("选择品种");
        list = (ListView) findViewById(R.id.lv_mediea_work);
        // Multiple choice mode makes the ListView keep the checked positions that onClick reads,
        // and the multiple-choice row layout draws the tick boxes.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        findViewById(R.id.btn_mediea_ok_work).setOnClickListener(this);
        // The request is sent once per creation, and the answer arrives in onSuccess or onFailure.
        // Until then the list is empty.
        new HttpManager<Result>().post(this, Constants.GET_GOODS_GROUPS, MedieEntity.class, Params.getToken(this), this, false, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_mediea_ok_work) return;
        ArrayList<MedieEntity.Medie> chosen = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // Positions the user never touched read as false, so those rows are skipped. The loop is
        // bounded by medies, not by the checked array.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < medies.size(); i++) {
            if (!checked.get(i)) continue;
            MedieEntity.Medie m = medies.get(i);
            // The flag is set on the entry held in medies, and it is serialized with that entry
            // into the "mediea" JSON.
            m.select = true;
            chosen.add(m);
            // Names get a comma only between entries, while ids get a leading comma each. For
            // example, ticking entries A (id 3) and B (id 7) gives names "A,B" and ids ",3,7".
            names.append(names.length() == 0 ? "" : ",").append(m.drugName);
            ids.append(",").append(m.id);
        }
        // With nothing ticked, the screen stays open and no result is set.
        if (chosen.isEmpty()) {
            ToastUtil.showToast(this, "请选择品种");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("mediea", new Gson().toJson(chosen))
                .putExtra("medieaName", names.toString()).putExtra("medieaIds", ids.toString()));
        finish();
    }

    @Override
    public void onSuccess(Result response) {
        // The cast relies on the request having been made with MedieEntity.class. A resultCode
        // other than 1, or null data, only shows the server message and keeps the current rows.
        if (response.resultCode != 1 || ((MedieEntity) response).data == null) {
            ToastUtil.showToast(this, response.getResultMsg());
            return;
        }
        // Both lists are cleared before refilling, so a repeated answer replaces the rows instead
        // of appending and the indexes stay aligned.
        medies.clear();
        medies.addAll(((MedieEntity) response).data);
        adapter.clear();
        for (MedieEntity.Medie m : medies) adapter.add(m.drugName);
    }

    @Override
    public void onSuccess(ArrayList<Result> response) {
    }

    @Override
    public void onFailure(Exception e, String errorMsg, int code) {
        // A failed load only shows a toast. The list keeps whatever it held, so confirming on an
        // empty list reports that nothing was chosen.
        ToastUtil.showToast(this, "加载品种失败");
    }
}

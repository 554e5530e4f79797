/*
 * Keyword search of doctors. A keyword submitted from the keyboard is saved in the search history
 * under recordType and passed to getSearchResult, which posts the access token, hospitalId and
 * keyword to Constants.GETDOCTOR; onSuccess loads the doctors found. History entries, loaded by
 * getRecord, use the same list and adapter, so a row is either a Doctor or a SearchRecords, and
 * itemClick branches on its type. A searchText extra runs a search at once; without it the history
 * is shown.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbdao.SearchRecordsDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListsEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keyword search screen of doctors (recordType "2") or hospitals ("3"): the typed keyword is kept
 * in the search history of its kind, the subclass sends the search (getSearchResult) and opens a
 * tapped row (itemClick). Extras: hospitId (search doctors of one hospital), activityId, searchText.
 */
public class SearchDoctorActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    /**
     * Key under which history entries are saved, listed and cleared; all three use this same
     * field.
     */
    public String recordType = "2";
    /**
     * Stays empty unless the extra is present, and is always sent as hospitalId.
     */
    public String hospitId = "";
    public String activityId = "";
    /**
     * The last keyword sent, which the no-result message quotes.
     */
    public String searchText = "";
    public int pageIndex = 1;
    /**
     * One list serves both history and results, so the rows mean whatever filled it last.
     */
    public List<BaseSearch> doctorsSelect = new ArrayList<BaseSearch>();
    public ShowFriendDoctorDepartAdapter<BaseSearch> adapter;
    public SearchRecordsDao searchRecordsDao;
    public EditText et_search;
    public ListView listview;
    public RelativeLayout rl_history;
    public RelativeLayout rl_noresult;
    public RelativeLayout rl_adddoctor_guider;
    public TextView tv_noresult;
    public TextView tv_add1;
    public TextView tv_add2;
    public Button btn_add_doctorfriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        // Extras replace the defaults only when present, so these fields are never null.
        if (getIntent().getStringExtra("hospitId") != null) {
            hospitId = getIntent().getStringExtra("hospitId");
        }
        if (getIntent().getStringExtra("activityId") != null) {
            activityId = getIntent().getStringExtra("activityId");
        }
        searchRecordsDao = new SearchRecordsDao(this);
        ((EditText) findViewById(R.id.et_search)).setHint(R.string.people_search_doctor_hint);
        et_search = (EditText) findViewById(R.id.et_search);
        listview = (ListView) findViewById(R.id.lv_search);
        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        rl_noresult = (RelativeLayout) findViewById(R.id.rl_noresult);
        rl_adddoctor_guider = (RelativeLayout) findViewById(R.id.rl_adddoctor_guider);
        tv_noresult = (TextView) findViewById(R.id.tv_noresult);
        tv_add1 = (TextView) findViewById(R.id.tv_add1);
        tv_add2 = (TextView) findViewById(R.id.tv_add2);
        btn_add_doctorfriend = (Button) findViewById(R.id.btn_add_doctorfriend);
        rl_adddoctor_guider.setOnClickListener(this);
        btn_add_doctorfriend.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        adapter = new ShowFriendDoctorDepartAdapter<BaseSearch>(this, doctorsSelect);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes doctorsSelect because that list backs the adapter.
                itemClick(doctorsSelect.get(position));
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank input does nothing, but the editor action is still consumed because the
                // method returns true.
                String keyword = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    // The keyword is saved before the request, so it stays in history even if the
                    // search then fails.
                    searchRecordsDao.addRecord(recordType, keyword);
                    getSearchResult(keyword);
                }
                return true;
            }
        });
        // A prefilled keyword is searched directly and is not added to history.
        String text = getIntent().getStringExtra("searchText");
        if (!TextUtils.isEmpty(text)) {
            et_search.setText(text);
            getSearchResult(text);
        } else {
            getRecord();
        }
    }

    /** Shows the search history of the current kind in the list. */
    public void getRecord() {
        // Loading history replaces any results on screen.
        doctorsSelect.clear();
        doctorsSelect.addAll(searchRecordsDao.queryByType(recordType));
        // The history panel is hidden when nothing is stored for this kind.
        rl_history.setVisibility(doctorsSelect.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /** Searches doctors by name (in the hospital of hospitId when given); subclasses search otherwise. */
    public void getSearchResult(String keyword) {
        // Guards against empty keywords from other callers, such as a history entry with empty
        // text.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchText = keyword;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", UserInfo.getInstance(this).getSesstion());
        maps.put("hospitalId", hospitId);
        maps.put("keyword", keyword);
        new HttpManager<SearchDoctorListsEntity>().post(this, Constants.GETDOCTOR, SearchDoctorListsEntity.class, maps, this, false, 1);
        // The dialog is shown after the post is started; every callback below closes it.
        showLoadingDialog();
    }

    /** Opens a tapped row: to a picker that asked for a result the doctor itself, else a doctor friend's detail or the add-friend screen; or a past search again. */
    public void itemClick(BaseSearch search) {
        // getCallingActivity is non-null only when the screen was started for a result, so a
        // picker gets the Doctor back instead of a new screen.
        if (search instanceof Doctor && getCallingActivity() != null) {
            // a picker (the visit's doctor) started this screen for its result: the doctor goes back as "data"
            setResult(RESULT_OK, new Intent().putExtra("data", (Doctor) search));
            finish();
        } else if (search instanceof Doctor) {
            Doctor doctor = (Doctor) search;
            Intent intent;
            // friend 1 opens the detail screen, with the doctor wrapped in a Bundle under
            // "doctordetail". Any other value opens AddFriendActivity with the doctor passed
            // directly.
            if (doctor.friend == 1) {
                intent = new Intent(this, DoctorDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doctordetail", doctor);
                intent.putExtra("doctordetail", bundle);
            } else {
                intent = new Intent(this, AddFriendActivity.class);
                intent.putExtra("doctor", doctor);
            }
            startActivity(intent);
        } else if (search instanceof SearchRecords) {
            // Rerunning a history entry sets the text and searches, but does not save the entry
            // again.
            et_search.setText(((SearchRecords) search).searchresult);
            getSearchResult(((SearchRecords) search).searchresult);
        }
    }

    /** The "add" button: what the subclass offers when nothing is found. */
    public void add() {
    }

    /** The guide banner. */
    public void startGuider() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_search closes the screen rather than starting a search.
        if (v.getId() == R.id.tv_search) {
            finish();
        } else if (v.getId() == R.id.btn_clear) {
            // Only history of the current recordType is deleted; the list is emptied and the panel
            // hidden right away.
            searchRecordsDao.clearAll(recordType);
            doctorsSelect.clear();
            rl_history.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.rl_adddoctor_guider) {
            startGuider();
        } else if (v.getId() == R.id.btn_add_doctorfriend) {
            add();
        }
    }

    /** Shows the doctors found (the doctor search's reply). */
    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // Results are applied only for code 1 and the SearchDoctorListsEntity type; other reply
        // types with code 1 change nothing here.
        if (response != null && response.resultCode == 1) {
            if (response instanceof SearchDoctorListsEntity) {
                rl_history.setVisibility(View.GONE);
                doctorsSelect.clear();
                if (((SearchDoctorListsEntity) response).data != null) {
                    doctorsSelect.addAll(((SearchDoctorListsEntity) response).data);
                }
                // With no match for "张" the panel shows 未搜索到名字中含有【 张 】的医生. The text is set even
                // while the panel is hidden.
                rl_noresult.setVisibility(doctorsSelect.isEmpty() ? View.VISIBLE : View.GONE);
                tv_noresult.setText("未搜索到名字中含有【 " + searchText + " 】的医生");
                adapter.notifyDataSetChanged();
            }
        } else if (response != null) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        // A list-form reply only closes the dialog.
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // An empty errMsg falls back to the fixed text 网络异常.
        ToastUtil.showToast(this, TextUtils.isEmpty(errMsg) ? "网络异常" : errMsg);
    }
}

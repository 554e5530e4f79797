/*
 * Shows one visit's details from string extras and its people from a JSON array in the jsonPeople
 * extra. Each array element becomes one row: an object's name field when it has one, otherwise the
 * element's own JSON text.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A visit group joined at a sign-in: the doctor visited (doctorname), the place (addressname),
 * who started it (initatorName), the goods (medieaName) and the people in it (jsonPeople).
 */
public class SelectVisitPeople extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_people);
        setTitle(getString(R.string.people_visit_title));
        enableBack();
        ((TextView) findViewById(R.id.tv_doctor)).setText(getIntent().getStringExtra("doctorname"));
        ((TextView) findViewById(R.id.tv_place)).setText(getIntent().getStringExtra("addressname"));
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("initatorName"));
        ((TextView) findViewById(R.id.tv_goods)).setText(getIntent().getStringExtra("medieaName"));
        List<String> people = new ArrayList<String>();
        String json = getIntent().getStringExtra("jsonPeople");
        // A null or empty jsonPeople leaves the list empty.
        if (!TextUtils.isEmpty(json)) {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                // Example: [{"name":"A"},"B"] gives the rows A and "B". The second keeps its
                // quotes, since toString prints an element as JSON.
                people.add(e.isJsonObject() && e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : e.toString());
            }
        }
        ((ListView) findViewById(R.id.lv_people)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, people));
    }
}

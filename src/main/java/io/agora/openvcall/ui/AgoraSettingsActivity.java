/*
 * Settings screen that shows video profiles in a vertical list and keeps the selected index in
 * default shared preferences. onCreate reads the stored index into the adapter, and finish()
 * writes the adapter's current selection back under the same key.
 */
package io.agora.openvcall.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bellalia.agoravideo.R;

public class AgoraSettingsActivity extends Activity {
    private VideoProfileAdapter mVideoProfileAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_settings);

        initUi();
    }

    private void initUi() {
        RecyclerView v_profiles = (RecyclerView) findViewById(R.id.profiles);
        // Tells the list its own size does not depend on item changes, so it can skip relayout of
        // itself.
        v_profiles.setHasFixedSize(true);

        // Index 4 is used when nothing has been stored yet; doSaveProfile writes this same key.
        int prefIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "pref_profile_index", 4);
        // init & config profile
        mVideoProfileAdapter = new VideoProfileAdapter(this, prefIndex);
        mVideoProfileAdapter.setHasStableIds(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        v_profiles.setLayoutManager(layoutManager);
        v_profiles.setAdapter(mVideoProfileAdapter);
    }

    @Override
    public void finish() {
        // Saving happens before super.finish() so the selection is stored each time the screen
        // closes through finish().
        doSaveProfile();
        super.finish();
    }

    private void doSaveProfile() {
        int profileIndex = mVideoProfileAdapter.getSelected();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_profile_index", profileIndex);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the UI thread is not blocked.
        editor.apply();
    }
}

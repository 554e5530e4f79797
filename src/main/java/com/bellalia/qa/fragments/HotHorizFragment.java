package com.bellalia.qa.fragments;

import android.os.Bundle;

import com.bellalia.qa.model.ColumnModel;

import java.util.List;

/**
 * The "hot" tab of the community home: the hot entries (ThrityDayFragment) per column.
 */
public class HotHorizFragment extends BaseHoriFrigmentsControl {

    public HotHorizFragment() {
        // the community's tabs offer the column manager (img_add opens ColumnActivity)
        show = true;
    }

    @Override
    public String getTabName() {
        return "hot";
    }

    @Override
    public void initTabColumn(List<ColumnModel> tabs) {
        fragments.clear();
        for (ColumnModel tab : tabs) {
            ThrityDayFragment fragment = new ThrityDayFragment();
            Bundle args = new Bundle();
            args.putString("title", "" + tab.getName());
            args.putString("id", "" + tab.getId());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }
}

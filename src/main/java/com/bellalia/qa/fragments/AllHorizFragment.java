package com.bellalia.qa.fragments;

import android.os.Bundle;

import com.bellalia.qa.model.ColumnModel;

import java.util.List;

/**
 * The "all" tab of the community home: one feed of every entry per column.
 */
public class AllHorizFragment extends BaseHoriFrigmentsControl {

    public AllHorizFragment() {
        // the community's tabs offer the column manager (img_add opens ColumnActivity)
        show = true;
    }

    @Override
    public String getTabName() {
        return "all";
    }

    @Override
    public void initTabColumn(List<ColumnModel> tabs) {
        fragments.clear();
        for (ColumnModel tab : tabs) {
            BaseAllFragment fragment = new BaseAllFragment();
            fragment.from = BaseAllFragment.AllFragment_Type;
            Bundle args = new Bundle();
            args.putString("title", "" + tab.getName());
            args.putString("id", "" + tab.getId());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }
}

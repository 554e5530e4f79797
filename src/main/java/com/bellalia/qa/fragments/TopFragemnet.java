/*
 * Sets up BaseAllFragment for type "1007", filtered by the "labelName" argument. That argument
 * must be supplied.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;

public class TopFragemnet extends BaseAllFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lableName = getArguments().getString("labelName");
        type = "1007";
        from = TopFragment_Type;
    }

}

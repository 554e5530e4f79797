/*
 * Builds a read-only status screen on the shared amount layout. newInstance stores the check
 * status and the message as arguments, and onCreateView reads them back, chooses a status string,
 * shows the message and hides the amount input and the submit button. It must be created through
 * newInstance, because onCreateView reads getArguments() without a null check.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnebex.redpacketui.R;

/**
 * Shows the state of the identity check (0 not checked, 1 checked, 2 failed, 3 in progress) and
 * the service's message.
 */
public class VerifyIdentityFragment extends Fragment {

    public static VerifyIdentityFragment newInstance(int certificationStatus, String message) {
        VerifyIdentityFragment f = new VerifyIdentityFragment();
        Bundle args = new Bundle();
        args.putInt("status", certificationStatus);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is the amount-entry one, so lines below hide its input and button to leave
        // only the two texts.
        View view = inflater.inflate(R.layout.rp_fragment_amount, container, false);
        // A missing status reads as 0, so 0 and any value outside 1 to 3 show rp_not_verified; a
        // null message shows as empty text.
        int status = getArguments().getInt("status");
        String message = getArguments().getString("message");
        ((TextView) view.findViewById(R.id.rp_tv_info)).setText(status == 1 ? R.string.yes_verify
                : status == 2 ? R.string.verify_fail : status == 3 ? R.string.verify_going : R.string.rp_not_verified);
        ((TextView) view.findViewById(R.id.rp_tv_result)).setText(message == null ? "" : message);
        view.findViewById(R.id.rp_et_amount).setVisibility(View.GONE);
        view.findViewById(R.id.rp_btn_submit).setVisibility(View.GONE);
        return view;
    }
}

/*
 * Builds a platform AlertDialog inside a support DialogFragment from the message and type stored
 * in its arguments, so both survive recreation. The listener is a plain field that does not
 * survive recreation and must be set again after the fragment is restored.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with confirm and cancel. type 102 asks a question (both buttons); other types only
 * inform (one button).
 */
public class HintMessageDialog extends DialogFragment {

    public interface HintDialogListener {
        void onHintConfirmed();

        void onHintCancelled();
    }

    private HintDialogListener mListener;

    /**
     * Create the dialog only through this factory, because onCreateDialog reads the arguments and
     * a plain constructor leaves them null.
     */
    public static HintMessageDialog newInstance(String message, int type) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setHintDialogListener(HintDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes after either button's callback; with no listener set,
                        // a tap only closes it.
                        if (mListener != null) mListener.onHintConfirmed();
                    }
                });
        // Only type 102 adds the cancel button. Dismissing the dialog with Back or by touching
        // outside it calls neither listener method.
        if (getArguments().getInt("type") == 102) {
            b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) mListener.onHintCancelled();
                }
            });
        }
        return b.create();
    }
}

/*
 * Stand-in for the ActionSheet library fork (com.baoyz.actionsheet), which is not served: a bottom
 * sheet of choices, built with createBuilder(...).setOtherButtonTitles(...).setListener(...).show().
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class VaribleActionSheet extends SheetFragment {

    public interface ActionSheetListener {
        void onDismiss(VaribleActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(VaribleActionSheet actionSheet, int index);
    }

    private ActionSheetListener mListener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    void onChoice(int index) {
        if (mListener != null) mListener.onOtherButtonClick(this, index);
    }

    @Override
    void onSheetDismiss(boolean isCancel) {
        if (mListener != null) mListener.onDismiss(this, isCancel);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private final VaribleActionSheet mSheet = new VaribleActionSheet();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mSheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mSheet.otherTitles = titles;
            return this;
        }

        public Builder setOtherButtonTitles(java.util.List<String> titles) {
            mSheet.otherTitles = titles.toArray(new String[0]);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mSheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder isOnPauseDismiss(boolean dismiss) {
            mSheet.onPauseDismiss = dismiss;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public VaribleActionSheet show() {
            mSheet.showSheet(mFragmentManager);
            return mSheet;
        }
    }
}

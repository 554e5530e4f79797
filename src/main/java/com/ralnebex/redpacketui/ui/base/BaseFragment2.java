/*
 * Wraps each wallet fragment's layout in a FrameLayout, so a centred spinner and a full-size error
 * text can lie above it without subclasses declaring them. The presenter is created and attached
 * only after the view exists, and it is detached when the view is destroyed, so it lives with the
 * view rather than the fragment. initViews runs last, once the presenter is ready.
 * showNetworkError switches between the target view and the error line.
 */
package com.ralnebex.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnebex.redpacketsdk.presenter.IBasePresenter;

/**
 * Base of the wallet fragments: inflates getLayoutId(), attaches the presenter from
 * createPresenter(), then calls initViews. A loading spinner and a network-error line lie over the
 * layout; while the error shows, getTargetView() is hidden and a tap on the error retries.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * Set in onAttach and never cleared here; showToastMsg depends on it.
     */
    protected Context context;
    protected IBasePresenter presenter;
    private ProgressBar mLoading;
    private TextView mError;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract View getTargetView();

    public abstract IBasePresenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Inflating against the root with attachToRoot false gives the layout FrameLayout params
        // built from its own attributes, and addView then uses those params.
        root.addView(inflater.inflate(getLayoutId(), root, false));
        mLoading = new ProgressBar(inflater.getContext());
        mLoading.setVisibility(View.GONE);
        // Added after the content so it draws above it; the error view added next lies over both.
        root.addView(mLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mError = new TextView(inflater.getContext());
        mError.setGravity(Gravity.CENTER);
        mError.setTextColor(0xFF666666);
        mError.setVisibility(View.GONE);
        // MATCH_PARENT makes the whole area a tap target for retry while the error is showing.
        root.addView(mError, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        // A subclass may return null and run without a presenter.
        if (presenter != null) presenter.attach(this);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaching before super stops the presenter from reaching views that are about to be
        // destroyed.
        if (presenter != null) presenter.detach();
        super.onDestroyView();
    }

    public void showLoading() {
        // Null before onCreateView, so calls made earlier are ignored.
        if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoading != null) mLoading.setVisibility(View.GONE);
    }

    /** Shows (or hides) the error line over the target view; a tap runs retry. */
    public void showNetworkError(boolean show, String msg, final View.OnClickListener retry) {
        View target = getTargetView();
        // INVISIBLE rather than GONE keeps the target's space, so the layout does not shift when
        // the error is toggled.
        if (target != null) target.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        // Unlike the spinner methods, this needs onCreateView to have run, because mError is used
        // with no null check.
        mError.setVisibility(show ? View.VISIBLE : View.GONE);
        // A null or empty message falls back to the default text, and "timeout" becomes
        // "timeout，点击重试". The text is set even when hiding.
        mError.setText((msg == null || msg.isEmpty() ? "网络异常" : msg) + "，点击重试");
        mError.setOnClickListener(retry == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error and restores the target before retrying, so the retry's own
                // loading or error state is not covered.
                showNetworkError(false, "", null);
                retry.onClick(v);
            }
        });
    }

    public void showToastMsg(String msg) {
        if (context != null && msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public FragmentManager getSupportFragmentManager(Activity activity) {
        // Throws ClassCastException when the activity is not a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}

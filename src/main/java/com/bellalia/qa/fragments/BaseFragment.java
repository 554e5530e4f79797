/*
 * Base of the Q&A fragments. It sets up the hosting activity, a QAAction and a progress dialog
 * before the view exists. It builds the content view through the subclass's onCreateFragmentView
 * and keeps it for getViewById lookups. Background work goes through AsyncTaskManager with this
 * fragment as listener: doInBackground runs the request and onSuccess or onFailure takes the
 * result. Failures and intercepts are forwarded to a BellaLiaBaseActivity host only while the
 * fragment is added.
 */
package com.bellalia.qa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.qa.http.action.QAAction;

/**
 * Base of the Q&A fragments: builds the view through onCreateFragmentView and runs background
 * requests (request / doInBackground / onSuccess / onFailure) like the activities do.
 */
public abstract class BaseFragment extends Fragment implements OnDataListener {

    /**
     * Set in onAttach; mContext is the same object, kept for calls that need a Context.
     */
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Created in onCreate, so it is null until then and usable from onCreateView on.
     */
    protected QAAction mAction;
    protected ProgressDialog mDialog;

    /**
     * Root returned by onCreateFragmentView; getViewById(int) reads from it.
     */
    private View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = new QAAction(getActivity());
        mDialog = ProgressDialogUtil.init(getActivity());
    }

    /**
     * Needs a public no-argument constructor in fragmentClass, or the reflection exceptions are
     * thrown to the caller.
     */
    public static <T extends BaseFragment> BaseFragment newInstance(Bundle args, Class<T> fragmentClass)
            throws IllegalAccessException, java.lang.InstantiationException {
        T fr = fragmentClass.newInstance();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before returning, so getViewById works right after onCreateFragmentView returns. It
        // does not work inside that method.
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned. It also fails before onCreateView has run, because mContentView is
        // null.
        return (T) mContentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void request(int requestCode) {
        // Uses the manager bound to the activity; the requestCode comes back in doInBackground and
        // the result callbacks.
        AsyncTaskManager.getInstance(mActivity).request(requestCode, this);
    }

    public void request(int requestCode, boolean isCheckNetwork) {
        AsyncTaskManager.getInstance(mActivity).request(requestCode, isCheckNetwork, this);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Default: no result. Subclasses override this for each requestCode they send.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A fragment that is detached or hosted by another activity type drops the failure
        // silently.
        if (mActivity instanceof BellaLiaBaseActivity && isAdded()) {
            ((BellaLiaBaseActivity) mActivity).onFailure(requestCode, state, result);
        }
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        // The default is false, meaning not intercepted, unless the fragment is added and its
        // BellaLiaBaseActivity host claims the result.
        return mActivity instanceof BellaLiaBaseActivity && isAdded()
                && ((BellaLiaBaseActivity) mActivity).onIntercept(requestCode, result);
    }
}

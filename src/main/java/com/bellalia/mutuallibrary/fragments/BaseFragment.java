/*
 * Base for this library's fragments. onCreate sets the context, a MutualAction bound to the
 * activity and a progress dialog. onCreateView hands inflation to the subclass's
 * onCreateFragmentView and keeps the returned root, which the one-argument getViewById searches.
 */
package com.bellalia.mutuallibrary.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.mutuallibrary.http.action.MutualAction;

public abstract class BaseFragment extends BellaliaBaseFragment{

	protected Activity mActivity;
    protected Context mContext;
	protected Activity ui;
	protected Fragment frgm;
	protected Fragment mThis;
	protected MutualAction mAction;
	protected ProgressDialog mDialog;

	/**
	 * Set only in onCreateView, so the one-argument getViewById throws NullPointerException if
	 * called before the view exists or when the subclass returned null.
	 */
	private View mContentView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mAction=new MutualAction(this.getActivity());
		initProgressDialog();
	}

	private void initProgressDialog() {
		mDialog= ProgressDialogUtil.init(getActivity());
	}
	
	/**
	 * Needs a public no-argument constructor on the subclass, because Class.newInstance uses it;
	 * reflective failures surface as the declared checked exceptions.
	 */
	public static <T extends BaseFragment> BaseFragment newInstance(Bundle args, Class<T> fragment_class)
			throws Fragment.InstantiationException, IllegalAccessException, java.lang.InstantiationException {
		T fr = fragment_class.newInstance();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = onCreateFragmentView(inflater, container,savedInstanceState);
		return mContentView;
	}

	public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id){
		return (T)mContentView.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View view , int id) {
		return (T)view.findViewById(id);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void	initViews(){}
	/**
	 * Does nothing when the dialog was never created or is not currently showing.
	 */
	protected void dismissDialog() {
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
}

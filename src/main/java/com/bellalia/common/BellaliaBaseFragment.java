/*
 * Lets a fragment run numbered background requests through AsyncTaskManager, with the fragment
 * itself as their OnDataListener. Subclasses override doInBackground to do the work for a request
 * code and onSuccess to use the result. Failures show a toast chosen by the failure state, and
 * onIntercept hands a fixed set of result codes to RequestCoigImp.reLogin.
 */
package com.bellalia.common;

import android.support.v4.app.Fragment;

import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.async.RequestCoigImp;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;

/**
 * Fragment version of BellaLiaBaseActivity's requests: request(code) runs doInBackground on a
 * worker, then onSuccess or onFailure here, with the same error toasts and session-end check.
 */
public class BellaliaBaseFragment extends Fragment implements OnDataListener {

    public void request(int requestCode) {
        request(requestCode, true);
    }

    public void request(int requestCode, boolean isCheckNetwork) {
        // A fragment that is not attached to an activity sends no request, because the manager is
        // obtained from the activity.
        if (getActivity() != null) {
            AsyncTaskManager.getInstance(getActivity()).request(requestCode, isCheckNetwork, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Returns null by default; subclasses return the result for their requestCode.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A detached fragment shows no toast, since there is no activity to show it in.
        if (getActivity() == null) {
            return;
        }
        switch (state) {
            case AsyncTaskManager.REQUEST_ERROR_CODE:
                ToastUtil.showToast(getActivity(), R.string.common_request_error);
                break;
            case AsyncTaskManager.HTTP_ERROR_CODE:
                ToastUtil.showToast(getActivity(), R.string.common_network_error);
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                ToastUtil.showToast(getActivity(), R.string.common_network_unavailable);
                break;
            // Any other state shows nothing.
            default:
        }
    }

    /** The session-end codes of BellaLiaBaseActivity end the session here too. */
    @Override
    public boolean onIntercept(int requestCode, Object result) {
        if (result instanceof BaseResponse) {
            String code = ((BaseResponse) result).getResultCode();
            // Any of the listed codes ends the session. The code string is parsed to an int for
            // reLogin, so only numeric codes can go in this list.
            if ("1030103".equals(code) || "1030102".equals(code) || "1030101".equals(code) || "101".equals(code) || "1030111".equals(code)) {
                RequestCoigImp.reLogin(Integer.parseInt(code), ((BaseResponse) result).getResultMsg());
                // Returning true reports that this result was handled here.
                return true;
            }
        }
        return false;
    }
}

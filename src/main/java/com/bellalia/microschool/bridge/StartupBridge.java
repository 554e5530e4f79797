/*
 * Gives the micro school module one shared access point. A host app registers its WXTEntryAbstract
 * implementation through initBridge, and later code gets it back with getWXTEntry or uses it to
 * build service addresses. Each address joins the environment base from AppConfig with either a
 * fixed path or a path the entry supplies. The class also submits the create-course form, built
 * from intent extras plus an extra map, and closes the calling activity when the server reports
 * success.
 */
package com.bellalia.microschool.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.bellalia.common.AppConfig;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入口桥梁
 */
public class StartupBridge {
    /**
     * Set only by initBridge and null until then; getWXTEntry turns that null into a
     * NullPointerException with an explanatory message.
     */
    private WXTEntryAbstract mWXTEntry;

    /**
     * Holder idiom: INSTANCE is created when this nested class first loads, which is on the first
     * getInstance call, and class initialisation makes that happen once even across threads.
     */
    private static class StartBridgeInner {
        private static final StartupBridge INSTANCE = new StartupBridge();
    }

    private StartupBridge() {
    }

    public static StartupBridge getInstance() {
        return StartBridgeInner.INSTANCE;
    }

    public void initBridge(WXTEntryAbstract wxtEntry) {
        mWXTEntry = wxtEntry;
    }


    public WXTEntryAbstract getWXTEntry() {
        if(mWXTEntry == null) {
            throw new NullPointerException("WXTEntry==null，可能是没有继承或者实例化，请检查");
        }
        return mWXTEntry;
    }

    /**
     * 获取微医堂接口host
     *
     * @return micro host
     */
    public String getWxtMicroHost() {
        // Example: an environment base of X gives X/micro-school/.
        return AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi).concat("/micro-school/");
    }

    /**
     * 获取微医堂业务 host
     *
     * @return micro host
     */
    public String getWxtBusinessService() {
        String ip = AppConfig.getEnvi(MicroSchool.getApplicationContext(), AppConfig.proEnvi);
        // Reads mWXTEntry directly rather than through getWXTEntry, so initBridge must have run
        // before this call.
        return ip.concat(mWXTEntry.getBusinessRequestOrg());
    }



    /**
     * 请求开课
     */
    public void requestCreateCourse(final ProgressDialog dialog, Intent it, HashMap<String, Object> map, final Activity activity) {
        try {
            ProgressDialogUtil.show(dialog);
            JSONObject formObj = new JSONObject();
            // A missing beginTime becomes 0, and missing string extras come back null; org.json's
            // put with a null value leaves that key out of the form.
            formObj.put("beginTime", it.getLongExtra("beginTime", 0));
            formObj.put("classId", it.getStringExtra("classId"));
            formObj.put("form", it.getStringExtra("form"));
            formObj.put("theme", it.getStringExtra("theme"));
            formObj.put("type", it.getStringExtra("type"));
            // The label list goes out under the same key, lables. With no extra the field is
            // omitted, and an empty list sends an empty array.
            ArrayList<String> mLabels = it.getStringArrayListExtra("lables");
            if(mLabels != null) {
                JSONArray labelsArray = new JSONArray();
                int size = mLabels.size();
                for(int i = 0; i < size; i++) {
                    labelsArray.put(mLabels.get(i));
                }
                formObj.put("lables", labelsArray);
            }
            // map must not be null. Its entries are written after the intent fields, so a map key
            // such as theme replaces the value taken from the intent.
            if(map.size() > 0) {
                Iterator map_it = map.keySet().iterator();
                String key;
                while(map_it.hasNext()) {
                    key = (String) map_it.next();
                    formObj.put(key, map.get(key));
                }
            }
            QuiclyHttpUtils.requestJson(WXTConstants.getUrlWxtCourseNewCreate(),
                    formObj.toString(), StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>() {
                        @Override
                        public void call(boolean success, StringResponse result, String json) {
                            // The request runs asynchronously, and this callback first dismisses
                            // the dialog. A null result shows a failure toast. Otherwise the
                            // server's message is shown, and only a successful result sets
                            // RESULT_OK and finishes the activity.
                            ProgressDialogUtil.dismiss(dialog);
                            if(result == null) {
                                ToastUtil.showToast(activity.getApplicationContext(), "请求失败");
                                return;
                            }
                            ToastUtil.showToast(activity.getApplicationContext(), result.getResultMsg());
                            if(result.isSuccess()) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}

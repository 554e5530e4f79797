/*
 * Implements the EdaJSBridge calls for the light-app bridge; setTitle and getBigPhotos have empty
 * bodies, so a request passed to them leaves its response untouched. The private setResponse
 * helper fills the success flag, result code, message and data of a response in one call.
 */
package com.bellalia.dgroupdoctorcompany.js.provider;

import com.bellalia.dgroupdoctorcompany.js.EdaJSBridge;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeRequest;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EdaJSBridgeProvider implements EdaJSBridge {
	boolean result=false;

	@Override
	public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response)
			throws JSONException {
	}

	@Override
	public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response)
			throws JSONException {
		
	}

	private void setResponse(int success, int resultCode, String resultMsg, LightAppNativeResponse response, JSONObject data)
			throws JSONException {
		response.setSuccess(success);
		response.setResultCode(resultCode);
		response.setResultMsg(resultMsg);
		response.setData(data);
	}

}

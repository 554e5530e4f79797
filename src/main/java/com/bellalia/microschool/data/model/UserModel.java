package com.bellalia.microschool.data.model;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.data.net.MSUserResponse;

import java.util.List;

/** Users of the class room by id: from the local contacts, or from the server. */
public interface UserModel {
    void getUserInfo(String userId, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);

    void getUserInfo(List<String> userIds, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);

    void getUserInfoFromNet(String userId, QuiclyHttpUtils.Callback<MSUserResponse> microSchoolUserCallback);
}

/*
 * Extends Result with three strings: a type, a data payload and a key.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class QRBean extends Result{
    public String type;//二维码可走登录是channel
    public String data;
    public String key;//网页端生成二维码的参数
}

/*
 * Extends Result with one extra string field and adds no behavior of its own.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class QRLogin extends Result {
    public String detailMsg;//成功或者失败信息
}

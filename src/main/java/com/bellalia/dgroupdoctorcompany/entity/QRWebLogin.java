/*
 * Adds nothing to Result, so it only gives that base type a distinct name.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class QRWebLogin extends Result {
}

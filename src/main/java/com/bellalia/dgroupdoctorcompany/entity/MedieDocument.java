package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

/**
 * The page of sent-file records (Constants.File_GET_RECORD).
 */
public class MedieDocument extends Result {
}

package com.bellalia.common.lightbridge.bean;

/**
 * The getBigPhotos bridge parameters (urls, index): the app's IMPhontos under the library's name.
 */
public class IMPhontos extends com.bellalia.dgroupdoctorcompany.entity.IMPhontos {
}

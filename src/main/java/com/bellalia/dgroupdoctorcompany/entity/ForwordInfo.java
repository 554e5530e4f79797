/*
 * Holds one url string, used as the bizParam of ForwordStyle.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class ForwordInfo {

    public String url;
}

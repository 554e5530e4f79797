package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

public class EdaLoginScanned extends Result {

    /**
     * data : {"toast":""}
     * resultCode : 1
     * messageCode : 10000
     * desc : 成功
     * state : 0
     */


    public Data data;


  /**
   * toast may be an empty string, as the sample reply above shows.
   */
  public class Data {
    /**
     * toast :
     */

    public String toast;
  }
}

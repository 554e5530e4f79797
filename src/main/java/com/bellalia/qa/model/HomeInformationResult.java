/*
 * BaseResponse whose data reuses the HomeInformation type nested in HomeInformationListResult.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;

public class HomeInformationResult extends BaseResponse {

    public HomeInformationListResult.Data.HomeInformation data;

}

/*
 * Holds relative request paths for the pay module; the reward transfer and record list entries
 * share one path.
 */
package com.bellalia.paylibrary.app;

public class Constants {
    public final static String URL_BASE_REWARD_REWARD = "/integral/pay/transferOfDrugorg";
    public final static String URL_RECORDLIST = "/integral/pay/transferOfDrugorg";
    public final static String GET_APP_List = "drugorg/lightApp/company/listInAppIds";
}

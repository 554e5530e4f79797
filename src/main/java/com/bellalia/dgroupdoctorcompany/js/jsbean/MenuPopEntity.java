/*
 * Describes a pop-up menu: a title with its callback id, a color, share data, and a list of
 * entries, each with text, a callback id and a type string.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

import java.util.List;

public class MenuPopEntity {



    public boolean isBack;
    public String popTitle;
    public String popTitleCallBackId;
    public String color;
    public ShareDataBean shareData;
    public List<MenuListBean> menuList;



    /**
     * Same fields as MenuButtonBean.ShareDataBean but a separate type, so one cannot be assigned
     * to the other.
     */
    public static class ShareDataBean {

        public String title;
        public String description;
        public String url;
        public String isShowExt;
        public String appName;
        public String appLogo;
    }

    public static class MenuListBean {

        /**
         * Named values for type: refresh, openWithBrowser and custom.
         */
        public static final String TYPE_REFLASH="refresh";
        public static final String TYPE_OPENWITHBROWSER="openWithBrowser";
        public static final String TYPE_CUSTOM="custom";

        public String text;
        public String callBackId;
        public String type;

    }
}

/*
 * Serializable user profile: identity, role code, department and organisation, title and avatar
 * URLs, plus the status and user type codes described inline.
 */
package com.bellalia.qa.model;

import java.io.Serializable;

public class User implements Serializable {

    public String userId;
    public String username;
    public String headUrl;
    public String bizRoleCode;
    public String deptId;
    public String orgId;
    public String orgName;
    public String title;

    public int status;//普通用户状态, -1未注册，0：已注册
    public String headPic;
    public String userType;//专家：1 患者 0
}

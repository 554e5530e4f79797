/*
 * Wraps a single group user info record in a public field so it can be handed around as one
 * object.
 */
package com.bellalia.imsdk.entity.event;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

public class CommonUserUpdate {
    public GroupInfo2Bean.Data.UserInfo user;
    public CommonUserUpdate(GroupInfo2Bean.Data.UserInfo user){
        this.user=user;
    }
}

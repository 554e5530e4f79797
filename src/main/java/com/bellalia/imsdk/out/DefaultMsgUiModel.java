/*
 * Fallback MsgUiModel whose every answer is the neutral value: chat type 0, all flags false, and
 * no group id or group record.
 */
package com.bellalia.imsdk.out;

import com.bellalia.imsdk.db.po.ChatGroupPo;

public class DefaultMsgUiModel implements MsgUiModel {
    @Override
    public int chatType() {
        return 0;
    }

    @Override
    public boolean shouldSendSecret() {
        return false;
    }

    @Override
    public boolean isRemovedFromGroup() {
        return false;
    }

    @Override
    public boolean isObserveMode() {
        return false;
    }

    /**
     * Null here, so callers must cope with a missing group.
     */
    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public ChatGroupPo getGroupPo() {
        return null;
    }
}

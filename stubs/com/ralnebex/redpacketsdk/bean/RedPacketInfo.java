/*
 * Stand-in for the red-packet SDK (com.ralnebex.redpacketsdk), a payment service that cannot be
 * had. One red packet or transfer, with its sender and receiver.
 */
package com.ralnebex.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketInfo implements Parcelable {
    public String fromUserId, fromNickName, fromAvatarUrl;
    public String toUserId, toNickName, toAvatarUrl, toGroupId;
    public String specialNickname, specialAvatarUrl;
    public String redPacketId, redPacketGreeting, redPacketType, redPacketAmount;
    /** 1 single chat, 2 group. */
    public int chatType;
    /** "SEND" or "RECEIVE". */
    public String messageDirect;
    public String transferTime;
    public int groupMemberCount;

    public RedPacketInfo() {
    }

    protected RedPacketInfo(Parcel in) {
        String[] s = new String[15];
        in.readStringArray(s);
        fromUserId = s[0]; fromNickName = s[1]; fromAvatarUrl = s[2]; toUserId = s[3]; toNickName = s[4];
        toAvatarUrl = s[5]; toGroupId = s[6]; specialNickname = s[7]; specialAvatarUrl = s[8]; redPacketId = s[9];
        redPacketGreeting = s[10]; redPacketType = s[11]; redPacketAmount = s[12]; messageDirect = s[13]; transferTime = s[14];
        chatType = in.readInt();
        groupMemberCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{fromUserId, fromNickName, fromAvatarUrl, toUserId, toNickName,
                toAvatarUrl, toGroupId, specialNickname, specialAvatarUrl, redPacketId,
                redPacketGreeting, redPacketType, redPacketAmount, messageDirect, transferTime});
        dest.writeInt(chatType);
        dest.writeInt(groupMemberCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}

/*
 * Callbacks that a reply list raises to delete a reply or a material's reply, reply to a user or a
 * material, show more replies, and like or reward an entry with a type code.
 */
package com.bellalia.qa.callback;

import com.bellalia.qa.model.ReplyListResult.Data.PageData;
import com.bellalia.qa.model.ReplyListResult.Data.PageData.Reply;

public interface ReplyDeleteCallBack {
    void deleteReply(String materialId, String replyId);

    void deleteMaterialReply(String materialId);

    void replyUser(Reply reply);

    void moreReply(Reply reply);

    void replyMaterial(PageData bean);

    void doLike(PageData mBean, int mType);

    void doReward(PageData mBean, int mType);

    interface MoreReplyCallBack {
        void deleteReply(String materialId, String replyId);
    }

}

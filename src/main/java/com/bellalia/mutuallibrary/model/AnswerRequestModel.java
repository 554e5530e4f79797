/*
 * Holds the question id and reply id that place an answer, comment or reply, together with a
 * Content object holding its text, picture list and supplements. Content extends BaseModel on its
 * own, so it can be handled as a model apart from the outer body.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

/**
 * JSON body of an answer, comment or reply: the question or reply it belongs to and its content.
 */
public class AnswerRequestModel extends BaseModel {

    private String questionId;
    private String replyId;
    /**
     * Null until setContent is called, so callers must build and set a Content before the body
     * carries any text.
     */
    private Content content;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Content is an inner, non-static class, so an instance can only be created through an
     * existing AnswerRequestModel, as in outer.new Content().
     */
    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Text, pictures and media of the answer.
     */
    public class Content extends BaseModel {

        private String mainBody;
        /**
         * Picture entries are plain strings. This class doesn't check their form.
         */
        private List<String> pics;
        private List<Supplement> supplements;

        public String getMainBody() {
            return mainBody;
        }

        public void setMainBody(String mainBody) {
            this.mainBody = mainBody;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public List<Supplement> getSupplements() {
            return supplements;
        }

        public void setSupplements(List<Supplement> supplements) {
            this.supplements = supplements;
        }
    }
}

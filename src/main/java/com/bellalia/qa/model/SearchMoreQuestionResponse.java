/*
 * Wraps one page of question results from the more-questions search in the common reply fields.
 * The static nested Data holds the question list, the page index and a total, all stored exactly
 * as set.
 */
package com.bellalia.qa.model;

import com.bellalia.common.http.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of /qora/question/moreQuestion.
 */
public class SearchMoreQuestionResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so it carries no reference to the enclosing response.
     */
    public static class Data implements Serializable {
        /**
         * Kept by reference and null until set; callers should check before looping over it.
         */
        private List<QAQuestionModel> pageData;
        private int pageIndex;
        private int total;

        public List<QAQuestionModel> getPageData() {
            return pageData;
        }

        public void setPageData(List<QAQuestionModel> pageData) {
            this.pageData = pageData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}

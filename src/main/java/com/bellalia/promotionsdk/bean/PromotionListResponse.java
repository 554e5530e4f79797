/*
 * Gson-style reply body whose data holds one page; the page's pageData is the promotion list.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Reply of findPromotionList: one page of promotions.
 */
public class PromotionListResponse extends BaseResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    public static class Page {
        private List<PromotionInfo> pageData;

        /**
         * Null when the reply carries no pageData, so callers must check before iterating.
         */
        public List<PromotionInfo> getPageData() {
            return pageData;
        }

        public void setPageData(List<PromotionInfo> pageData) {
            this.pageData = pageData;
        }
    }
}

/*
 * Holds one page of questionnaire summaries from a paged reply. The list is read from
 * data.pageData, and no paging counters are kept here.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Reply of survey/surveys/page-vo: one page of questionnaires.
 */
public class QuestionnaireListResponse extends BaseResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    public static class Page {
        private List<QuestionnaireModel> pageData;

        public List<QuestionnaireModel> getPageData() {
            return pageData;
        }

        public void setPageData(List<QuestionnaireModel> pageData) {
            this.pageData = pageData;
        }
    }
}

/*
 * Holds one promotion as a plain data model extending BaseModel: its id, title, ordered content
 * items, a template, a map of user answers, a company id, and integer type and status codes. It
 * has only getters and setters with no validation or derived values, so whatever code fills the
 * object decides which fields are set and what the integer codes mean. Unset object fields stay
 * null and unset integer fields stay 0.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

import java.util.List;
import java.util.Map;

public class PromotionInfo extends BaseModel {

    private String promotionId;
    private String title;
    /**
     * Holds the promotion's PromotionItem entries; each entry carries its own sequence number, so
     * list order and sequence order need not match here.
     */
    private List<PromotionItem> promotionItemList;
    private PromotionTemplate template;
    /**
     * Answers are stored as string keys to string values; this class does not define what the keys
     * are.
     */
    private Map<String, String> userAnswerMap;
    private String drugCompanyId;
    /**
     * Integer codes with no range check; an unset value reads as 0, which callers cannot tell
     * apart from an explicit 0.
     */
    private int promotionType;
    private int status;

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PromotionTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PromotionTemplate template) {
        this.template = template;
    }

    public List<PromotionItem> getPromotionItemList() {
        return promotionItemList;
    }

    public void setPromotionItemList(List<PromotionItem> promotionItemList) {
        this.promotionItemList = promotionItemList;
    }

    public Map<String, String> getUserAnswerMap() {
        return userAnswerMap;
    }

    public void setUserAnswerMap(Map<String, String> userAnswerMap) {
        this.userAnswerMap = userAnswerMap;
    }

    public String getDrugCompanyId() {
        return drugCompanyId;
    }

    public void setDrugCompanyId(String drugCompanyId) {
        this.drugCompanyId = drugCompanyId;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

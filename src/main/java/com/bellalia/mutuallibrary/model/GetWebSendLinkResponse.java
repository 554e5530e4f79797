/*
 * Response type whose data holds a SendLinkData with a single url string.
 */
package com.bellalia.mutuallibrary.model;

import com.bellalia.common.http.BaseResponse;

public class GetWebSendLinkResponse extends BaseResponse {
     SendLinkData data;

    public SendLinkData getData() {
        return data;
    }

    public void setData(SendLinkData data) {
        this.data = data;
    }

    /**
     * Inner rather than static, so creating one with new needs an enclosing GetWebSendLinkResponse
     * instance.
     */
    public class SendLinkData {
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        String url;
    }
}

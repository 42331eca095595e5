package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ALogEntry;

/**
 * Must equal the "type" value for responses to reviews, or Jackson falls back to null.
 */
@JsonTypeName("ReviewResponseActivity")
public class AReviewResponseActivity extends AAbstractActivity {

    /**
     * Holds the whole log entry rather than just its identifier. The response is a plain string
     * that may be null.
     */
    private ALogEntry review;
    private String response;

    @Override
    public String getType() { return super.getType(); }

    public ALogEntry getReview() {
        return review;
    }

    public void setReview(ALogEntry review) {
        this.review = review;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

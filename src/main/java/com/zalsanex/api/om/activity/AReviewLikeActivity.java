/*
 * Activity for a liked review, selected by the type name "ReviewLikeActivity"; it extends the like
 * base and carries the review's log entry.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ALogEntry;

@JsonTypeName("ReviewLikeActivity")
public class AReviewLikeActivity extends AAbstractLikeActivity {

    private ALogEntry review;

    @Override
    public String getType() { return super.getType(); }

    public ALogEntry getReview() {
        return review;
    }

    public void setReview(ALogEntry review) {
        this.review = review;
    }
}

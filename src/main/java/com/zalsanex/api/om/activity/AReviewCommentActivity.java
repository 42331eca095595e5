/*
 * Activity selected by the type name "ReviewCommentActivity", typed to AReviewComment through the
 * generic comment base, and it also carries the log entry being commented on.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ALogEntry;
import com.zalsanex.api.om.AReviewComment;

@JsonTypeName("ReviewCommentActivity")
public class AReviewCommentActivity extends AAbstractCommentActivity<AReviewComment> {

    private ALogEntry review;
    private AReviewComment comment;

    @Override
    public String getType() { return super.getType(); }

    public ALogEntry getReview() {
        return review;
    }

    public void setReview(ALogEntry review) {
        this.review = review;
    }

    /**
     * Overrides the comment accessor declared by the generic parent; the value lives in this
     * class's own comment field.
     */
    @Override
    public AReviewComment getComment() {
        return this.comment;
    }

    @Override
    public void setComment(AReviewComment comment) {
        this.comment = comment;
    }
}

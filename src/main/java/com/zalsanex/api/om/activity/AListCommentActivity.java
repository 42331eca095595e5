/*
 * Activity selected by the type name "ListCommentActivity", typed to AListComment through the
 * generic comment base, and it also carries the list summary.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AListComment;
import com.zalsanex.api.om.AListSummary;

@JsonTypeName("ListCommentActivity")
public class AListCommentActivity extends AAbstractCommentActivity<AListComment> {

    private AListSummary list;
    private AListComment comment;

    @Override
    public String getType() { return super.getType(); }

    public AListSummary getList() {
        return list;
    }

    public void setList(AListSummary list) {
        this.list = list;
    }

    /**
     * Overrides the comment accessor declared by the generic parent; the value lives in this
     * class's own comment field.
     */
    @Override
    public AListComment getComment() {
        return this.comment;
    }

    @Override
    public void setComment(AListComment comment) {
        this.comment = comment;
    }
}

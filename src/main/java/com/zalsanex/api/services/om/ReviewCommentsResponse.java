/*
 * A paged response of AReviewComment items; getItems returns the inherited list unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AReviewComment;

import java.util.List;

public class ReviewCommentsResponse extends AbstractPaginatedResponse<AReviewComment> {

    @Override
    public List<AReviewComment> getItems() {
        return super.getItems();
    }
}

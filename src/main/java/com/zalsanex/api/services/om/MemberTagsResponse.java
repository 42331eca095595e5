/*
 * A paged response of AMemberTag items; getItems and getNext return the inherited list and
 * next-page cursor unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;
import com.zalsanex.api.om.AMemberTag;

import java.util.List;

public class MemberTagsResponse extends AbstractPaginatedResponse<AMemberTag> {

    @Override
    public List<AMemberTag> getItems() {
        return super.getItems();
    }

    @Override
    public ACursor getNext() {
        return super.getNext();
    }
}

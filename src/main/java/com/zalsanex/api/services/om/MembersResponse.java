/*
 * A paged response of AMemberSummary items; getItems delegates to the superclass unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberSummary;

import java.util.List;

public class MembersResponse extends AbstractPaginatedResponse<AMemberSummary> {

    @Override
    public List<AMemberSummary> getItems() {
        return super.getItems();
    }
}

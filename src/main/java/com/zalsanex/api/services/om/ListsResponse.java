/*
 * Paged response of list summaries; getItems returns the inherited items unchanged, typed as
 * AListSummary.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AListSummary;

import java.util.List;

public class ListsResponse extends AbstractPaginatedResponse<AListSummary>
{
    @Override public List<AListSummary> getItems()
    {
        return super.getItems();
    }
}

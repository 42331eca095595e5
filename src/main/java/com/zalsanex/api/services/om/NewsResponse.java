/*
 * A paged response of ANewsItem entries; getItems returns the inherited list unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ANewsItem;

import java.util.List;

public class NewsResponse extends AbstractPaginatedResponse<ANewsItem> {

    @Override
    public List<ANewsItem> getItems() {
        return super.getItems();
    }
}

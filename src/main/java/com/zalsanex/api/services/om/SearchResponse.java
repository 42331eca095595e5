/*
 * Paginated response whose items are search results of any item kind; getItems only returns the
 * superclass list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.search.AAbstractSearchItem;

import java.util.List;

public class SearchResponse extends AbstractPaginatedResponse<AAbstractSearchItem>
{	
	@Override
	public List<AAbstractSearchItem> getItems()
	{
		return super.getItems();
	}


}

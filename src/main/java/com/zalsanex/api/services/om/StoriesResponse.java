/*
 * Paginated response of story summaries; getItems just returns the superclass list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AStorySummary;

import java.util.List;

public class StoriesResponse extends AbstractPaginatedResponse<AStorySummary>
{	
	@Override
	public List<AStorySummary> getItems()
	{
		return super.getItems();
	}


}

/*
 * Paginated response of story comments; getItems only delegates to the superclass.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AStoryComment;

import java.util.List;

public class StoryCommentsResponse extends AbstractPaginatedResponse<AStoryComment>
{	
	@Override
	public List<AStoryComment> getItems()
	{
		return super.getItems();
	}


}

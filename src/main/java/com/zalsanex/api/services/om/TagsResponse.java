/*
 * Paginated response of plain tag strings, marked deprecated; getNext only returns the superclass
 * cursor.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TagsResponse extends AbstractPaginatedResponse<String>
{
	private List<String> items = new ArrayList<String>();
	
	@Override
	public ACursor getNext()
	{
		return super.getNext();
	}


}

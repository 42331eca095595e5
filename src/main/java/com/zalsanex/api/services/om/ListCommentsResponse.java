/*
 * Paginated response of list comments; getItems only delegates to the inherited list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AListComment;

import java.util.List;

public class ListCommentsResponse extends AbstractPaginatedResponse<AListComment> {

	public List<AListComment> getItems() {
		return super.getItems();
	}
}

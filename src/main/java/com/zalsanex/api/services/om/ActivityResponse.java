/*
 * Paginated response whose items are activities; getItems only returns the base class's list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.activity.AAbstractActivity;

import java.util.List;

public class ActivityResponse extends AbstractPaginatedResponse<AAbstractActivity> {

	@Override
	public List<AAbstractActivity> getItems() {
		return super.getItems();
	}

}

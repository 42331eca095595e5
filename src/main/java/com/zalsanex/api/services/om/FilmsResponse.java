/*
 * Paginated response of film summaries; getItems only delegates to the inherited list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmSummary;

import java.util.List;

public class FilmsResponse extends AbstractPaginatedResponse<AFilmSummary> {
	public List<AFilmSummary> getItems() {
		return super.getItems();
	}
}

/*
 * Paginated film-summary response for autocomplete; getNext only delegates to FilmsResponse.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;

public class FilmsAutocompleteResponse extends FilmsResponse {

	@Override
	public ACursor getNext() {
		return super.getNext();
	}
}

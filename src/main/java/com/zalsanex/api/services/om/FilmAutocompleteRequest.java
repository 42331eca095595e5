/*
 * Paginated request carrying an input string from the input query parameter. The getPerPage and
 * getCursor overrides only return the base class values, so paging behaves as in
 * AbstractPaginatedRequest.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;
import com.zalsanex.api.om.APIConstants;

import javax.ws.rs.QueryParam;

public class FilmAutocompleteRequest extends AbstractPaginatedRequest<FilmAutocompleteRequest> implements APIConstants
{
	@QueryParam("input")
	private String input;

	/**
	 * @return input
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @param input the input to set
	 */
	public void setInput(String input) {
		this.input = input;
	}

	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.AbstractPaginatedRequest#getPerPage()
	 */
	@Override
	public int getPerPage() {
		return super.getPerPage();
	}

	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.AbstractPaginatedRequest#getCursor()
	 */
	@Override
	public ACursor getCursor() {
		return super.getCursor();
	}
	
	
}

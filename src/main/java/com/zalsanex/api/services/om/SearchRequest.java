/*
 * Binds four query parameters, each to the field that shares its name: input, searchMethod,
 * include and contributionType. The rest comes from AbstractPaginatedRequest, which is typed on
 * this class.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.ContributionType;
import com.zalsanex.om.SearchMethod;

import java.util.List;

import javax.ws.rs.QueryParam;

/**
 * Search request; the result kinds to return are given by include.
 */
public class SearchRequest extends AbstractPaginatedRequest<SearchRequest> implements APIConstants
{
	/**
	 * The raw search text as sent. Nothing here trims it or checks it.
	 */
	@QueryParam("input")
	private String input;

	@QueryParam("searchMethod")
	private SearchMethod searchMethod;

	/**
	 * Repeated include parameters each become one SearchResultType in the list. A value that does
	 * not convert to the enum cannot be bound.
	 */
	@QueryParam("include")
	private List<SearchResultType> include;

	/**
	 * Holds a single value, so a request names at most one contribution type.
	 */
	@QueryParam("contributionType")
	private ContributionType contributionType;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public SearchMethod getSearchMethod() {
		return searchMethod;
	}

	public void setSearchMethod(SearchMethod searchMethod) {
		this.searchMethod = searchMethod;
	}

	public List<SearchResultType> getInclude() {
		return include;
	}

	public void setInclude(List<SearchResultType> include) {
		this.include = include;
	}

	public ContributionType getContributionType() {
		return contributionType;
	}

	public void setContributionType(ContributionType contributionType) {
		this.contributionType = contributionType;
	}
}

/*
 * Carries the query parameters of an activity listing request: sets of filters to include or
 * exclude and a set of domains to search, on top of the paging fields from the base class. Each
 * set is bound from the query parameter of the same name.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

import java.util.Set;

import javax.ws.rs.QueryParam;

public class ActivityRequest extends AbstractPaginatedRequest<ActivityRequest> implements APIConstants {

	@QueryParam("exclude")
	private Set<ActivityFilter> exclude;
	@QueryParam("include")
	private Set<ActivityFilter> include;
	@QueryParam("where")
	private Set<ActivityDomain> where;
	
	public Set<ActivityFilter> getExclude() {
		return exclude;
	}
	public void setExclude(Set<ActivityFilter> exclude) {
		this.exclude = exclude;
	}
	public Set<ActivityFilter> getInclude() {
		return include;
	}
	public void setInclude(Set<ActivityFilter> include) {
		this.include = include;
	}
	public Set<ActivityDomain> getWhere() {
		return where;
	}
	public void setWhere(Set<ActivityDomain> where) {
		this.where = where;
	}
}

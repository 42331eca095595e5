/*
 * Base for paginated requests that holds a page size and a cursor bound from query parameters,
 * with self-typed with-methods for chaining.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public abstract class AbstractPaginatedRequest<T> {

	protected static final int DEFAULT_PER_PAGE = 20;
	protected static final int MAX_PER_PAGE = 100;
	
    @QueryParam("perPage")
    private Integer perPage;

    @DefaultValue("")
    @QueryParam("cursor")
    private ACursor cursor;
    
    public T withPerPage(Integer perPage) {
        this.perPage = perPage;
        // The cast to T is unchecked, so subclasses must declare themselves as T for chaining to
        // work.
        return (T) this;
    }
    
    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }
    
    public T withCursor(String cursor) {
        this.cursor = new ACursor(cursor);
        return (T) this;
    }

    public void setCursor(ACursor cursor) {
        this.cursor = cursor;
    }

    public int getPerPage() {
        // A null perPage yields 20; any other value is clamped to the range 1 to getMaxPerPage(),
        // so 0 gives 1, 250 gives 100 and 35 stays 35.
        return perPage == null ? DEFAULT_PER_PAGE : Math.max(1, Math.min(perPage, getMaxPerPage()));
    }

    public ACursor getCursor() {
        return cursor;
    }
    
    public int getMaxPerPage() {
    	return MAX_PER_PAGE;
    }
}

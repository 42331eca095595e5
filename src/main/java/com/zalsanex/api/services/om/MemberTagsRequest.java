/*
 * A paged request for member tags that carries one input query parameter, which @DefaultValue sets
 * to the empty string when absent. getCursor and getPerPage return the superclass values
 * unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ACursor;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class MemberTagsRequest extends AbstractPaginatedRequest<MemberTagsRequest> {

    @DefaultValue("")
    @QueryParam("input")
    private String input;

    @Override
    public ACursor getCursor() {
        return super.getCursor();
    }

    @Override
    public int getPerPage() {
        return super.getPerPage();
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
}

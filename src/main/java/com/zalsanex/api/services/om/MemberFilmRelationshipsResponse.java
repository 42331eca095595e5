/*
 * A paginated response of AMemberFilmRelationship items, whose getItems returns the inherited list
 * unchanged.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberFilmRelationship;

import java.util.List;

public class MemberFilmRelationshipsResponse extends AbstractPaginatedResponse<AMemberFilmRelationship> {

    @Override
    public List<AMemberFilmRelationship> getItems() {
        return super.getItems();
    }
}

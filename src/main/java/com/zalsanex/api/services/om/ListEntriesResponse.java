/*
 * Paged response of list entries that carries film metadata and member relationships for those
 * films beside the inherited items. getItems returns the inherited list unchanged, typed as
 * AListEntry.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AListEntry;

import java.util.List;

public class ListEntriesResponse extends AbstractPaginatedResponse<AListEntry>
{
    private AFilmsMetadata metadata;
    private List<AFilmsMemberRelationship> relationships;

    @Override public List<AListEntry> getItems()
    {
        return super.getItems();
    }

    public AFilmsMetadata getMetadata()
    {
        return metadata;
    }

    public void setMetadata(AFilmsMetadata metadata)
    {
        this.metadata = metadata;
    }

    public List<AFilmsMemberRelationship> getRelationships()
    {
        return relationships;
    }

    public void setRelationships(List<AFilmsMemberRelationship> relationships)
    {
        this.relationships = relationships;
    }
}

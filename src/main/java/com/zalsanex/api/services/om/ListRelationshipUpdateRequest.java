/*
 * Carries a partial update of a member's like and subscription state on a list. Each setter also
 * records that its field was supplied, so a caller can tell an omitted field from one explicitly
 * set, even to null.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalsanex.api.om.APIConstants;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListRelationshipUpdateRequest implements APIConstants
{
    /**
     * Become true on the first setter call and are never reset here. setLiked(null) still marks
     * liked for patching while leaving the value null.
     */
    private boolean patchLiked;
    private boolean patchSubscribed;
    private Boolean liked;
    private Boolean subscribed;

    public boolean patchLiked()
    {
        return patchLiked;
    }

    public boolean patchSubscribed()
    {
        return patchSubscribed;
    }

    public Boolean isLiked()
    {
        return liked;
    }

    public void setLiked(Boolean liked)
    {
        this.liked = liked;
        this.patchLiked = true;
    }

    public Boolean isSubscribed()
    {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed)
    {
        this.subscribed = subscribed;
        this.patchSubscribed = true;
    }
}

/*
 * Carries a partial update of a member's like and subscription flags on a story. It uses nullable
 * Booleans, so Jackson leaves unset null values out of serialized JSON. Each setter marks its
 * field as patched even when passed null, so patch flags and values must be read together.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalsanex.api.om.APIConstants;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoryRelationshipUpdateRequest implements APIConstants
{
	private Boolean liked;
	private Boolean subscribed;
	
	private boolean patchLiked;
	private boolean patchSubscribed;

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

	public void setLiked(Boolean like)
	{
		this.liked = like;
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

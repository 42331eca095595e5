/*
 * Carries a partial update of a member's like and subscription flags on a review. Each setter also
 * raises a patch flag, so a reader can tell an explicit false from a field that was never
 * supplied.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewRelationshipUpdateRequest implements APIConstants
{
	private boolean liked;
	private boolean subscribed;
	
	/**
	 * These stay false unless the matching setter ran. The getters alone cannot show this, because
	 * the primitive values default to false.
	 */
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

	public boolean isLiked()
	{
		return liked;
	}

	public void setLiked(boolean like)
	{
		this.liked = like;
		this.patchLiked = true;
	}

	public boolean isSubscribed()
	{
		return subscribed;
	}

	public void setSubscribed(boolean subscribed)
	{
		this.subscribed = subscribed;
		this.patchSubscribed = true;
	}

}

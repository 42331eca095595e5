/*
 * Carries a partial story update that can only change the comment policy. The setter raises
 * patchCommentPolicy, so a caller can tell a supplied value, including null, from one never set.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.CommentPolicy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoryUpdateRequest implements APIConstants
{
	private CommentPolicy commentPolicy;

	private boolean patchCommentPolicy;

	public boolean patchCommentPolicy()
	{
		return patchCommentPolicy;
	}

	public CommentPolicy getCommentPolicy()
	{
		return commentPolicy;
	}

	public void setCommentPolicy(CommentPolicy commentPolicy)
	{
		this.commentPolicy = commentPolicy;
		patchCommentPolicy = true;
	}

}

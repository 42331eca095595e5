/*
 * Extends the inherited story summary fields with a comment policy, held as a plain settable
 * field.
 */
package com.zalsanex.api.om;

import com.zalsanex.om.CommentPolicy;

import java.io.Serializable;

public class AStory extends AStorySummary implements Serializable {

	/**
	 * Policy for commenting on the story.
	 */
	private CommentPolicy commentPolicy;

	public CommentPolicy getCommentPolicy() {
		return commentPolicy;
	}

	/**
	 * Accepts null and stores it unchanged, since this setter does no checking.
	 */
	public void setCommentPolicy(CommentPolicy commentPolicy) {
		this.commentPolicy = commentPolicy;
	}
}

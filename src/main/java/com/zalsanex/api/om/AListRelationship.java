/*
 * Records a relationship to a list as two flags, liked and subscribed, plus a comment subscription
 * state and a comment thread state.
 */
package com.zalsanex.api.om;

import com.zalsanex.api.services.om.CommentSubscriptionStateEnum;
import com.zalsanex.controller.form.CommentThreadState;

import java.io.Serializable;

public class AListRelationship implements APIConstants, Serializable {

	/**
	 * Primitive booleans, so liked and subscribed read false until set, while the two state fields
	 * start null.
	 */
	private boolean liked;
	private boolean subscribed;
	/**
	 * Kept apart from the subscribed flag. The setters do not keep the two in step, so callers
	 * must set both.
	 */
	private CommentSubscriptionStateEnum subscriptionState;
	private CommentThreadState commentThreadState;

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public CommentSubscriptionStateEnum getSubscriptionState() {
		return subscriptionState;
	}

	public void setSubscriptionState(CommentSubscriptionStateEnum subscriptionState) {
		this.subscriptionState = subscriptionState;
	}

	public CommentThreadState getCommentThreadState() {
		return commentThreadState;
	}

	public void setCommentThreadState(CommentThreadState commentThreadState) {
		this.commentThreadState = commentThreadState;
	}

}

/*
 * Names three comment subscription states; the constants carry no data.
 */
package com.zalsanex.api.services.om;

public enum CommentSubscriptionStateEnum {
	Subscribed,
	NotSubscribed,
	Unsubscribed
}

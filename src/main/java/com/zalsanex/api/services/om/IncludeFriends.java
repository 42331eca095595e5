package com.zalsanex.api.services.om;

/**
 * Include reviews/log entries posted by members who have a relationship with authenticated member:<br/>
 * <b>None</b> - reviews created by member/friends excluded in results.<br/>
 * <b>All</b> - reviews created by member/friends included in results. Might lead to duplicate events for an individual watch): one
 * as member action and one as friend activity.<br/>
 * <b>Only</b> - include only friend activity but exclude member activity.
 */
public enum IncludeFriends {
	/**
	 * None excludes friend activity, All includes it and can repeat one watch, Only keeps friend
	 * activity alone.
	 */
	None,
	All,
	Only;
}

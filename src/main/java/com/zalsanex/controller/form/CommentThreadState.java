/*
 * Fixed set of nine named constants, with no fields or methods.
 */
package com.zalsanex.controller.form;

public enum CommentThreadState {
	Banned,
	Blocked,
	BlockedThem,
	CanComment, 
	Closed,
	FriendsOnly,
	Moderated,
	NotCommentable,
	NotValidated
}

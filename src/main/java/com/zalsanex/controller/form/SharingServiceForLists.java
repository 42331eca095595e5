package com.zalsanex.controller.form;

/**
 * The only sharing target for lists is Facebook.
 */
public enum SharingServiceForLists {
	 Facebook
}

/*
 * Enum whose only constant is Facebook, with no fields or methods.
 */
package com.zalsanex.controller.form;

public enum SharingServiceForReviews {
	Facebook
}

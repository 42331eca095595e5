/*
 * Enumerates the object kinds a sharing action can refer to.
 */
package com.zalsanex.api.services.om;

public enum SharingObjectType
{
	DiaryEntry, List, Review, FilmLike, ReviewLike, ListLike
}

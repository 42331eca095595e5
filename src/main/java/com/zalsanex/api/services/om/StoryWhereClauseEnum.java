/*
 * Filter values that select stories by whether they are published or not.
 */
package com.zalsanex.api.services.om;

public enum StoryWhereClauseEnum
{
	Published,
	NotPublished
}

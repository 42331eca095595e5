package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

/**
 * A Comment relating to a {@link AStory}.
 */
@JsonTypeName("StoryComment")
public class AStoryComment extends AAbstractComment implements Serializable {

	/**
	 * The JSON type name StoryComment tells Jackson which comment subtype this is.
	 */
	public AStoryComment() {
		super();
	}

	/**
	 * the story the comment relates to
	 */
	private AStoryIdentifier story;

	/**
	 * Pure delegation to AAbstractComment, with no added behaviour.
	 */
	@Override
	public String getType() {
		return super.getType();
	}

	@Override
	public boolean isBlockedByOwner() {
		return super.isBlockedByOwner();
	}

	public AStoryIdentifier getStory() {
		return story;
	}

	public void setStory(AStoryIdentifier story) {
		this.story = story;
	}
}

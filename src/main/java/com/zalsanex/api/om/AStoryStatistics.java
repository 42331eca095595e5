/*
 * Pairs a story identifier with its comment and like counts, which are held in the nested Counts
 * object.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AStoryStatistics implements APIConstants, Serializable {

	private AStoryIdentifier story;
	/**
	 * Null until set, so getCounts then returns null. Check it before reading comments or likes,
	 * or a NullPointerException follows.
	 */
	private Counts counts;

	public AStoryIdentifier getStory() {
		return story;
	}

	public void setStory(AStoryIdentifier story) {
		this.story = story;
	}

	public Counts getCounts() {
		return counts;
	}

	public void setCounts(Counts counts) {
		this.counts = counts;
	}

	/**
	 * Counts are primitive ints, so an unset count is 0, not null.
	 */
	public static class Counts implements Serializable {
		private int comments;
		private int likes;

		public int getComments() {
			return comments;
		}
		public void setComments(int comments) {
			this.comments = comments;
		}

		public int getLikes() {
			return likes;
		}
		public void setLikes(int likes) {
			this.likes = likes;
		}
	}

}

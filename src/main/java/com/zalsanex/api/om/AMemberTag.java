package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * A representation of a Member Tag -- that is by the member with whom the access token is connected.
 * <p>
 * Tags are used to classify items by the member (such as a film or film on their watchlist) and can
 * help to group them.
 */
public class AMemberTag extends ATag implements APIConstants, Serializable {

	/**
	 * the number of titles/lists tagged by the member with the tag
	 */
	private AMemberTagCounts counts;

	/**
	 * Passes code and displayTag to ATag and keeps the counts by reference.
	 */
	public AMemberTag(String code, String displayTag, AMemberTagCounts counts) {
		super(code, displayTag);
		this.counts = counts;
	}

	/**
	 * Leaves counts null, unlike AMemberStatistics, which initialises its counts object.
	 */
	public AMemberTag() {

	}

	public AMemberTagCounts getCounts() {
		return counts;
	}

	public void setCounts(AMemberTagCounts counts) {
		this.counts = counts;
	}

	/**
	 * All counts are primitive ints, so an unset count is 0, not null.
	 */
	public static class AMemberTagCounts implements Serializable {
		/**
		 * number of films tagged
		 */
		private int films;
		/**
		 * number of log entries tagged
		 */
		private int logEntries;
		/**
		 * number of diary entries tagged
		 */
		private int diaryEntries;
		/**
		 * number of reviews tagged
		 */
		private int reviews;
		/**
		 * number of lists tagged
		 */
		private int lists;

		/**
		 * Argument order is films, logEntries, diaryEntries, reviews, lists. The arguments are all
		 * ints, so a swapped pair still compiles silently.
		 */
		public AMemberTagCounts(int films, int logEntries, int diaryEntries, int reviews, int lists) {
			this.films = films;
			this.logEntries = logEntries;
			this.diaryEntries = diaryEntries;
			this.reviews = reviews;
			this.lists = lists;
		}

		public AMemberTagCounts() {
		}

		public int getFilms() {
			return films;
		}

		public void setFilms(int films) {
			this.films = films;
		}

		public int getLogEntries() {
			return logEntries;
		}

		public void setLogEntries(int logEntries) {
			this.logEntries = logEntries;
		}

		public int getDiaryEntries() {
			return diaryEntries;
		}

		public void setDiaryEntries(int diaryEntries) {
			this.diaryEntries = diaryEntries;
		}

		public int getReviews() {
			return reviews;
		}

		public void setReviews(int reviews) {
			this.reviews = reviews;
		}

		public int getLists() {
			return lists;
		}

		public void setLists(int lists) {
			this.lists = lists;
		}
	}

}

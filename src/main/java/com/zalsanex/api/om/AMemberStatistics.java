package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.List;

/**
 * Statistics about a {@link AMember}.
 */
public class AMemberStatistics implements APIConstants, Serializable {

	/**
	 * The member for which we return statistics.
	 */
	private AMemberIdentifier member;

	/**
	 * The various counts of activity/popularity for the member.
	 */
	private Counts counts = new Counts();

	/**
	 * Plain counter holder. Most counts are primitive int and default to 0 when unset, so a
	 * missing count reads the same as a real zero.
	 */
	public static class Counts implements Serializable {

		/**
		 * the number of distinct films liked by this member
		 */
		private int filmLikes;
		/**
		 * the number of lists liked by this member
		 */
		private int listLikes;
		/**
		 * the number of reviews liked by this member
		 */
		private int reviewLikes;

		/**
		 * the number of films watched by this member
		 */
		private int watches;
		/**
		 * the number of films rated by this member
		 */
		private int ratings;
		/**
		 * No comment in the source defines whether this counts reviews or reviewed films. It
		 * defaults to 0.
		 */
		private int reviews;

		/**
		 * The "this year" and "last year" counts are stored as supplied; this class computes no
		 * year boundary.
		 */
		private int diaryEntries;
		private int diaryEntriesThisYear;
		private int filmsInDiaryThisYear;
		private int filmsInDiaryLastYear;

		/**
		 * Number of watchlist entries; the class only holds it and does not count anything.
		 */
		private int watchlist;

		/**
		 * number of lists this member has made
		 */
		public int lists;

		/**
		 * number of unpublished lists this member has made
		 */
		public Integer unpublishedLists;

		/**
		 * members following this person
		 */
		public int followers;
		/**
		 * others this member follows
		 */
		public int following;

		/**
		 * the number of tags used by this member on lists
		 */
		public int listTags;
		/**
		 * the number of tags used by this member watch/review/lists
		 */
		public int filmTags;

		/**
		 * Needed for bean-style creation; all int counts start at 0 and unpublishedLists starts
		 * null.
		 */
		public Counts() {
		}

		public int getFilmLikes() {
			return filmLikes;
		}

		public void setFilmLikes(int filmLikes) {
			this.filmLikes = filmLikes;
		}

		public int getListLikes() {
			return listLikes;
		}

		public void setListLikes(int listLikes) {
			this.listLikes = listLikes;
		}

		public int getReviewLikes() {
			return reviewLikes;
		}

		public void setReviewLikes(int reviewLikes) {
			this.reviewLikes = reviewLikes;
		}

		public int getWatches() {
			return watches;
		}

		public void setWatches(int watches) {
			this.watches = watches;
		}

		public int getRatings() {
			return ratings;
		}

		public void setRatings(int ratings) {
			this.ratings = ratings;
		}

		public int getReviews() {
			return reviews;
		}

		public void setReviews(int reviews) {
			this.reviews = reviews;
		}

		public int getDiaryEntries() {
			return diaryEntries;
		}

		public void setDiaryEntries(int diaryEntries) {
			this.diaryEntries = diaryEntries;
		}

		public int getDiaryEntriesThisYear() {
			return diaryEntriesThisYear;
		}

		public void setDiaryEntriesThisYear(int diaryEntriesThisYear) {
			this.diaryEntriesThisYear = diaryEntriesThisYear;
		}

		public int getFilmsInDiaryThisYear() {
			return filmsInDiaryThisYear;
		}

		public void setFilmsInDiaryThisYear(int filmsInDiaryThisYear) {
			this.filmsInDiaryThisYear = filmsInDiaryThisYear;
		}

		public int getFilmsInDiaryLastYear() {
			return filmsInDiaryLastYear;
		}

		public void setFilmsInDiaryLastYear(int filmsInDiaryLastYear) {
			this.filmsInDiaryLastYear = filmsInDiaryLastYear;
		}

		public int getWatchlist() {
			return watchlist;
		}

		public void setWatchlist(int watchlist) {
			this.watchlist = watchlist;
		}

		public int getLists() {
			return lists;
		}

		public void setLists(int lists) {
			this.lists = lists;
		}

		public Integer getUnpublishedLists() {
			return unpublishedLists;
		}

		public void setUnpublishedLists(Integer unpublishedLists) {
			this.unpublishedLists = unpublishedLists;
		}

		public int getFollowers() {
			return followers;
		}

		public void setFollowers(int followers) {
			this.followers = followers;
		}

		public int getFollowing() {
			return following;
		}

		public void setFollowing(int following) {
			this.following = following;
		}

		public int getListTags() {
			return listTags;
		}

		public void setListTags(int listTags) {
			this.listTags = listTags;
		}

		public int getFilmTags() {
			return filmTags;
		}

		public void setFilmTags(int filmTags) {
			this.filmTags = filmTags;
		}
	}

	/**
	 * The bars of the member's ratings histogram.
	 */
	public List<ARatingsHistogramBar> ratingsHistogram;

	/**
	 * The years in review for this member.
	 */
	public List<Integer> yearsInReview;

	public AMemberIdentifier getMember() {
		return member;
	}

	public void setMember(AMemberIdentifier member) {
		this.member = member;
	}

	/**
	 * Never null on a fresh instance because the field is initialised, but setCounts(null) can
	 * still make it null.
	 */
	public Counts getCounts() {
		return counts;
	}

	public void setCounts(Counts counts) {
		this.counts = counts;
	}

	public List<ARatingsHistogramBar> getRatingsHistogram() {
		return ratingsHistogram;
	}

	public void setRatingsHistogram(List<ARatingsHistogramBar> ratingsHistogram) {
		this.ratingsHistogram = ratingsHistogram;
	}

	/**
	 * Years stored as plain Integers in whatever order the caller supplies; no sorting is done
	 * here.
	 */
	public List<Integer> getYearsInReview() {
		return yearsInReview;
	}

	public void setYearsInReview(List<Integer> yearsInReview) {
		this.yearsInReview = yearsInReview;
	}
}

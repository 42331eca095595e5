package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * One bar of a ratings histogram. The rating is a double, so fractional ratings can be
 * represented.
 */
public class ARatingsHistogramBar implements Serializable {

	/**
	 * The rating this bar represents.
	 */
	private double rating;

	/**
	 * the number of this rating
	 */
	private int count;

	/**
	 * the normalized count of this rating for representation
	 */
	private double normalizedWeight;

	public ARatingsHistogramBar() {
	}

	/**
	 * Stores normalizedWeight as given; the class does not derive it from count or check its
	 * range.
	 */
	public ARatingsHistogramBar(double rating, int count, double normalizedWeight) {
		this.rating = rating;
		this.count = count;
		this.normalizedWeight = normalizedWeight;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public double getNormalizedWeight() {
		return normalizedWeight;
	}

	public void setNormalizedWeight(double normalizedWeight) {
		this.normalizedWeight = normalizedWeight;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("LogEntrySummary")
public class ALogEntrySummary 
extends AEntity
implements APIConstants , Serializable {

	/**
	 * Flags only; the review and diary details themselves live on the full log entry.
	 */
	private boolean review;
	private boolean diaryEntry;
	/**
	 * Boxed so a missing rating is null, not 0.0.
	 */
	private Double rating;
	
	
	@Override
	public String getId() {
		return super.getId();
	}
	
	/** Indicates whether a review accompanies a given log entry.
	 * @return has review? 
	 */
	public boolean isReview() {
		return review;
	}
	public void setReview(boolean review) {
		this.review = review;
	}
	
	/** Indicates whether a given log entry is a Diary Entry.
	 * @return is diary entry?
	 */
	public boolean isDiaryEntry() {
		return diaryEntry;
	}
	public void setDiaryEntry(boolean diaryEntry) {
		this.diaryEntry = diaryEntry;
	}
	
	public Double getRating() {
		return rating;
	}
	public void setRating(Double rating) {
		this.rating = rating;
	}
	
	
}

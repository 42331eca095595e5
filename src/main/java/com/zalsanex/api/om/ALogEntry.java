package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.om.CommentPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonTypeName("LogEntry")
public class ALogEntry 
extends AEntity
implements APIConstants, Serializable {

	
	private AMemberSummary owner;
	private AFilmSummary film;

	/** Date the entry was made, as a datetime string. */
	private String whenCreated;
	/** Datetime the entry was modified, as a datetime string. */
	private String whenUpdated;
	private ALogEntryDiaryDetails diaryDetails;
	private ALogEntryReview review;
	/**
	 * Boxed so an unrated entry stays null rather than reading as 0.0.
	 */
	private Double rating;
	/**
	 * Primitives defaulting to false; an unset flag serializes as false, never omitted.
	 */
	private boolean like = false;
	private boolean commentable = false;
	private ALinks links;
	/** @deprecated Use tags2. */
	@Deprecated private List<String> tags = new ArrayList<>();
	private List<ATag> tags2 = new ArrayList<>();
	private CommentPolicy commentPolicy;
	private AImage backdrop;
	private Double backdropFocalPoint;
	/**
	 * Left null until set, unlike the tag lists.
	 */
	private List<String> targeting;
	private String posterPickerUrl;

	@Override
	public String getId() {
		return super.getId();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	/** Gets the member information of the person that made the entry.
	 * @return owner
	 */
	public AMemberSummary getOwner() {
		return owner;
	}

	public void setOwner(AMemberSummary owner) {
		this.owner = owner;
	}

	public AFilmSummary getFilm() {
		return film;
	}

	public void setFilm(AFilmSummary film) {
		this.film = film;
	}

	/** Date the entry was made, as a datetime string. */
	public String getWhenCreated() {
		return whenCreated;
	}

	/** Date the entry was made, as a datetime string. */
	public void setWhenCreated(String whenCreated) {
		this.whenCreated = whenCreated;
	}

	/** The last time the entry was updated in some way.
	 * @return datetime string
	 */
	public String getWhenUpdated() {
		return whenUpdated;
	}

	/** The last time the entry was updated in some way.
	 * @param whenUpdated datetime string
	 */
	public void setWhenUpdated(String whenUpdated) {
		this.whenUpdated = whenUpdated;
	}

	/** Gets information about the activity this entry represents
	 *  (Diary Entry vs. Non-Diary Entry). */
	public ALogEntryDiaryDetails getDiaryDetails() {
		return diaryDetails;
	}

	public void setDiaryDetails(ALogEntryDiaryDetails diaryDetails) {
		this.diaryDetails = diaryDetails;
	}

	/** Gets the ALogEntryReview review for the entry, or null if no
	 *	review was provided. */
	public ALogEntryReview getReview() {
		return review;
	}

	public void setReview(ALogEntryReview review) {
		this.review = review;
	}

	
	/** Gets the rating. */
	public Double getRating() {
		return rating;
	}

	/** Sets the rating. */
	public void setRating(Double rating) {
		this.rating = rating;
	}

	/** Returns whether user has liked the log entry. */
	public boolean isLike() {
		return like;
	}

	/** @see #isLike() */
	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isCommentable() {
		return commentable;
	}
	
	public void setCommentable(boolean commentable) {
		this.commentable = commentable;
	}

	public ALinks getLinks() {
		return links;
	}
	public void setLinks(ALinks links) {
		this.links = links;
	}
	
	/** @deprecated Use tags2. */
	@Deprecated
	public List<String> getTags() {
		return tags;
	}
	
	/** @deprecated Use tags2. */
	@Deprecated
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<ATag> getTags2() {
		return tags2;
	}
	public void setTags2(List<ATag> tags2) {
		this.tags2 = tags2;
	}
	/** Adds the tag to both the legacy and the coded tag lists. */
	public void addTag(String code, String rawTag) {
		// Writes to both lists so legacy readers of tags and readers of tags2 see the same tag;
		// after setTags or setTags2 with null or an unmodifiable list, this call fails.
		this.tags.add(rawTag);
		this.tags2.add(new ATag(code, rawTag));
	}

	/** Comment policy gets what policy, if any, members may comment on  
	 * 	the entry.
	 * @return comment policy
	 */
	public CommentPolicy getCommentPolicy() {
		return commentPolicy;
	}

	/** Comment policy gets what policy, if any, members may comment on  
	 * 	the entry.
	 * @param commentPolicy
	 */
	public void setCommentPolicy(CommentPolicy commentPolicy) {
		this.commentPolicy = commentPolicy;
	}
	
	public AImage getBackdrop() {
		return backdrop;
	}

	public void setBackdrop(AImage backdrop) {
		this.backdrop = backdrop;
	}

	/** Gets the focal point for the backdrop. */
	public Double getBackdropFocalPoint() {
		return backdropFocalPoint;
	}

	public void setBackdropFocalPoint(Double backdropFocalPoint) {
		this.backdropFocalPoint = backdropFocalPoint;
	}
	
	public List<String> getTargeting() {
		return targeting;
	}
	public void setTargeting(List<String> targeting) {
		this.targeting = targeting;
	}

	public String getPosterPickerUrl() {
		return posterPickerUrl;
	}
	public void setPosterPickerUrl(String posterPickerUrl) {
		this.posterPickerUrl = posterPickerUrl;
	}

}

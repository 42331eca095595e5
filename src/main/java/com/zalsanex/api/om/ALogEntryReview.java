/*
 * Review attached to a log entry, given the Jackson type name Review. It holds the text in HTML
 * and LBML forms, spoiler and moderation flags, the sharing services it can be and has been shared
 * on, and a review time string. The two sharing lists start null and are created lazily by their
 * add-methods.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.controller.form.SharingServiceForReviews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonTypeName("Review")
public class ALogEntryReview 
implements APIConstants , Serializable {

	/**
	 * The HTML form maps to the JSON name text.
	 */
	@JsonProperty("text")
	private String html;
	private String lbml;
	private boolean containsSpoilers;
	private boolean moderated;
	private List<SharingServiceForReviews> canShareOn; 
	private List<SharingServiceForReviews> sharedOn;
	private String whenReviewed;
	
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getLbml() {
		return lbml;
	}
	public void setLbml(String lbml) {
		this.lbml = lbml;
	}
	public boolean isContainsSpoilers() {
		return containsSpoilers;
	}
	public void setContainsSpoilers(boolean containsSpoilers) {
		this.containsSpoilers = containsSpoilers;
	}

	public boolean isModerated() {
		return moderated;
	}
	public void setModerated(boolean moderated) {
		this.moderated = moderated;
	}

	public List<SharingServiceForReviews> getCanShareOn() {
		return canShareOn;
	}
	public void setCanShareOn(List<SharingServiceForReviews> canShareOn) {
		this.canShareOn = canShareOn;
	}
	/**
	 * Goes through the getter and setter, so it appends to whatever list a setter last stored;
	 * duplicates are not checked.
	 */
	public void addCanShareOn(SharingServiceForReviews r) {
		if ( getCanShareOn() == null )
			this.setCanShareOn(new ArrayList<>());
		this.getCanShareOn().add(r);
	}
	public List<SharingServiceForReviews> getSharedOn() {
		return sharedOn;
	}
	public void setSharedOn(List<SharingServiceForReviews> sharedOn) {
		this.sharedOn = sharedOn;
	}
	/**
	 * Same lazy creation as addCanShareOn, applied to the sharedOn list.
	 */
	public void addSharedOn(SharingServiceForReviews r) {
		if ( getSharedOn() == null )
			this.setSharedOn(new ArrayList<>());
		this.getSharedOn().add(r);
	}
	public String getWhenReviewed() {
		return whenReviewed;
	}
	public void setWhenReviewed(String whenReviewed) {
		this.whenReviewed = whenReviewed;
	}
	 
}

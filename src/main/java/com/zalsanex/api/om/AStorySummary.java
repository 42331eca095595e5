/*
 * Summarises a story with an id, a name, an author, links, two body forms with a truncation flag,
 * creation and update times, an image and a pinned flag. Jackson knows it by the type name
 * StorySummary. Each accessor stores or returns its field unchanged.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("StorySummary")
public class AStorySummary implements APIConstants, Serializable {

	private String id;
	private String name;
	private AMemberSummary author;
	private String url;
	private String source;
	private String videoUrl;
	/**
	 * The body is held in two forms, bodyHtml and bodyLbml. Setting one leaves the other
	 * untouched, so callers must keep them in step.
	 */
	private String bodyHtml;
	private String bodyLbml;
	/**
	 * Boxed Booleans, so bodyTruncated and pinned have three states: true, false, or null when not
	 * given.
	 */
	private Boolean bodyTruncated;
	/**
	 * Times are kept as Strings, and nothing here parses them or checks their format.
	 */
	private String whenCreated;
	private String whenUpdated;
	private AImage image;
	private Boolean pinned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AMemberSummary getAuthor() {
		return author;
	}

	public void setAuthor(AMemberSummary author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public String getBodyLbml() {
		return bodyLbml;
	}

	public void setBodyLbml(String bodyLbml) {
		this.bodyLbml = bodyLbml;
	}

	public Boolean getBodyTruncated() {
		return bodyTruncated;
	}

	public void setBodyTruncated(Boolean bodyTruncated) {
		this.bodyTruncated = bodyTruncated;
	}

	public String getWhenCreated() {
		return whenCreated;
	}

	public void setWhenCreated(String whenCreated) {
		this.whenCreated = whenCreated;
	}

	public String getWhenUpdated() {
		return whenUpdated;
	}

	public void setWhenUpdated(String whenUpdated) {
		this.whenUpdated = whenUpdated;
	}

	public AImage getImage() {
		return image;
	}

	public void setImage(AImage image) {
		this.image = image;
	}

	public Boolean getPinned() {
		return pinned;
	}

	public void setPinned(Boolean pinned) {
		this.pinned = pinned;
	}

}

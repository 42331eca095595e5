/*
 * A news item made of a title, an image, a URL, short and long descriptions, and optional episode
 * and season numbers. Jackson knows it by the type name NewsItem.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("NewsItem")
public class ANewsItem implements APIConstants, Serializable {

	private String title;
	private AImage image;
	private String url;
	/**
	 * The two descriptions are separate fields. Neither is cut from the other, so each must be set
	 * on its own.
	 */
	private String shortDescription;
	private String longDescription;
	/**
	 * Boxed Integers, so an item with no episode or season keeps null instead of 0.
	 */
	private Integer episode;
	private Integer season;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AImage getImage() {
		return image;
	}

	public void setImage(AImage image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public Integer getEpisode() {
		return episode;
	}

	public void setEpisode(Integer episode) {
		this.episode = episode;
	}

	public Integer getSeason() {
		return season;
	}

	public void setSeason(Integer season) {
		this.season = season;
	}

}

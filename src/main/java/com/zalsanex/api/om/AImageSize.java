/*
 * Describes one size of an image: its width, its height and the URL that serves it.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AImageSize implements Serializable {

	/**
	 * Primitive ints, so width and height read 0 when never set, never null.
	 */
	private int width;
	private int height;
	private String url;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

/*
 * One treasure hunt item, made of a name, a sublocation, hpos and vpos values, an image and
 * whether it was found.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class ATreasureHuntItem implements APIConstants, Serializable {

	private String name;
	private String sublocation;
	/**
	 * hpos and vpos are boxed Integers, so they stay null when unset and are never read as 0. The
	 * found field is a primitive boolean and reads false until set.
	 */
	private Integer hpos;
	private Integer vpos;
	private AImage image;
	private boolean found;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSublocation() {
		return sublocation;
	}

	public void setSublocation(String sublocation) {
		this.sublocation = sublocation;
	}

	public Integer getHpos() {
		return hpos;
	}

	public void setHpos(Integer hpos) {
		this.hpos = hpos;
	}

	public Integer getVpos() {
		return vpos;
	}

	public void setVpos(Integer vpos) {
		this.vpos = vpos;
	}

	public AImage getImage() {
		return image;
	}

	public void setImage(AImage image) {
		this.image = image;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

}

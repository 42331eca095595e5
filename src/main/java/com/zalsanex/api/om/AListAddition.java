/*
 * Jackson bean that holds a list identifier and an int count of additions. Its with-methods change
 * the field and return this same instance, so calls can be chained.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("AListAddition")
public class AListAddition implements APIConstants , Serializable  {

	private AListIdentifier list;
	/**
	 * This is a primitive, so it reads 0 until it is set.
	 */
	private int additions;
	
	public AListIdentifier getList() {
		return list;
	}
	public void setList(AListIdentifier list) {
		this.list = list;
	}
	
	public AListAddition withList(AListIdentifier list) {
		this.list = list;
		return this;
	}

	public int getAdditions() {
		return additions;
	}
	public void setAdditions(int additions) {
		this.additions = additions;
	}
	
	public AListAddition withAdditions(int additions) {
		this.additions = additions; 
		return this;
	}
}

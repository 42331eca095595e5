/*
 * Summarises a member with an id and a username, several name forms, a pronoun, an avatar, member
 * and account status, a comment policy and two ad flags. Every accessor stores or returns its
 * field unchanged. Nothing derives one name form from another, so displayName and shortName must
 * each be set on their own. Jackson knows the class by the type name MemberSummary.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.om.CommentPolicy;

import java.io.Serializable;

@JsonTypeName("MemberSummary")
public class AMemberSummary implements APIConstants, Serializable {

	/**
	 * The String ids and names start null. Only the two boolean fields have non-null defaults.
	 */
	private String id;
	private String username;
	private String givenName;
	private String familyName;
	private String displayName;
	private String shortName;
	/**
	 * Object references such as pronoun and avatar are stored as given and stay null until set.
	 */
	private APronoun pronoun;
	private AImage avatar;
	/**
	 * Member status and account status are separate enums, and neither setter touches the other.
	 */
	private MemberStatusEnum memberStatus;
	/**
	 * Separate from hideAds further down. The two flags are set independently, and both read false
	 * when unset.
	 */
	private boolean hideAdsInContent;
	private AccountStatusEnum accountStatus;
	private CommentPolicy commentPolicy;
	private boolean hideAds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public APronoun getPronoun() {
		return pronoun;
	}

	public void setPronoun(APronoun pronoun) {
		this.pronoun = pronoun;
	}

	public AImage getAvatar() {
		return avatar;
	}

	public void setAvatar(AImage avatar) {
		this.avatar = avatar;
	}

	public MemberStatusEnum getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(MemberStatusEnum memberStatus) {
		this.memberStatus = memberStatus;
	}

	public boolean isHideAdsInContent() {
		return hideAdsInContent;
	}

	public void setHideAdsInContent(boolean hideAdsInContent) {
		this.hideAdsInContent = hideAdsInContent;
	}

	public AccountStatusEnum getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(AccountStatusEnum accountStatus) {
		this.accountStatus = accountStatus;
	}

	public CommentPolicy getCommentPolicy() {
		return commentPolicy;
	}

	public void setCommentPolicy(CommentPolicy commentPolicy) {
		this.commentPolicy = commentPolicy;
	}

	public boolean isHideAds() {
		return hideAds;
	}

	public void setHideAds(boolean hideAds) {
		this.hideAds = hideAds;
	}

}

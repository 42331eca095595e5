package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalsanex.om.CommentPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Bean for the member object, with more detail than the member summary.
 */
public class AMember 
implements APIConstants, Serializable {

	/**
	 * Fixed serialVersionUID keeps serialized forms compatible while fields change.
	 */
	private static final long serialVersionUID = -1864141404644068066L;
	
	private String id;
	private String username;
	private String displayName;

	private String shortName;

	private String givenName;
	private String familyName;

	private AImage avatar;
	private AImage backdrop;


	/**
	 * Both status fields may be null; only the member status getter substitutes a default.
	 */
	private AccountStatusEnum accountStatus;
	private MemberStatusEnum memberStatus;

	/** The member's bio. */
	@JsonProperty("bio")
	private String bioHtml;
	private String bioLbml;

	private String location;
	private String twitterUsername;
	private APronoun pronoun;
	private String website;

	/** Comment policy gets what policy, if any, members may comment on
	 * 	entries.
	 */
	private CommentPolicy commentPolicy;

	private ALinks links;

	private Double backdropFocalPoint;

	/**
	 * Boxed, so null means the watchlist privacy was not supplied.
	 */
	private Boolean  privateWatchlist;


	/**
	 * List of favourite films.
	 */
	private List<AFilmSummary> favoriteFilms = new ArrayList<> ();

	private AListSummary featuredList;

	private List<AListSummary> pinnedFilmLists;

	private List<ALogEntry> pinnedReviews;

	/**
	 * Primitive, so these ad settings default to false when never set.
	 */
	private boolean hideAdsInContent;

	private boolean hideAds;

	private List<AMemberSummary> teamMembers;

	public AMember () {
		super ();
	}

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

	public String getGivenName () {
		return givenName;
	}

	public void setGivenName (String GivenName) {
		this.givenName = GivenName;
	}

	public String getFamilyName () {
		return familyName;
	}

	public void setFamilyName (String FamilyName) {
		this.familyName = FamilyName;
	}

	public String getShortName () {
		return shortName;
	}

	public void setShortName (String ShortName) {
		this.shortName = ShortName;
	}

	public APronoun getPronoun() {
		return pronoun;
	}

	public void setPronoun (APronoun pronoun) {
		this.pronoun = pronoun;
	}


	public CommentPolicy getCommentPolicy() {
		return commentPolicy;
	}

	public void setCommentPolicy(CommentPolicy commentPolicy) {
		this.commentPolicy = commentPolicy;
	}

	public String getDisplayName () {
		return displayName;
	}

	public void setDisplayName (String name) {
		this.displayName = name;
	}

	public String getTwitterUsername() {
		return twitterUsername;
	}

	public void setTwitterUsername(String twitterUsername) {
		this.twitterUsername = twitterUsername;
	}

	public String getBioHtml () {
		return bioHtml;
	}

	public void setBioHtml (String BioHtml) {
		this.bioHtml = BioHtml;
	}

	public String getBioLbml () {
		return bioLbml;
	}

	public void setBioLbml (String BioLbml) {
		this.bioLbml = BioLbml;
	}

	public String getLocation () {
		return location;
	}

	public void setLocation (String location) {
		this.location = location;
	}


	public String getWebsite () {
		return website;
	}

	public void setWebsite (String website) {
		this.website = website;
	}

	public AImage getAvatar () {
		return avatar;
	}

	public void setAvatar (AImage avatar) {
		this.avatar = avatar;
	}

	public AImage getBackdrop () {
		return backdrop;
	}

	public void setBackdrop (AImage backdrop) {
		this.backdrop = backdrop;
	}

	public Double getBackdropFocalPoint () {
		return backdropFocalPoint;
	}

	public void setBackdropFocalPoint (Double backdropFocalPoint) {
		this.backdropFocalPoint = backdropFocalPoint;
	}


	/** Gets the member's account status which
	 *  describes the level of website features the
	 *  user has access to.
	 * @return account status
	 */
	public AccountStatusEnum getAccountStatus() {
		return accountStatus;
	}

	/** Sets the member's account status which
	 *  describes the level of website features the
	 *  user has access to.
	 * @param accountStatus
	 */
	public void setAccountStatus(AccountStatusEnum accountStatus) {
		this.accountStatus = accountStatus;
	}

	/**
	 * Never returns null: an unset status reads as Member, though the field itself stays null.
	 */
	public MemberStatusEnum getMemberStatus() {
		if (this.memberStatus != null )
			return memberStatus;
		else
			return MemberStatusEnum.Member;
	}
	public void setMemberStatus(MemberStatusEnum memberStatus) {
		this.memberStatus = memberStatus;
	}

	public List<AFilmSummary> getFavoriteFilms() {
		return favoriteFilms;
	}
	public void setFavoriteFilms(List<AFilmSummary> favoriteFilms) {
		this.favoriteFilms = favoriteFilms;
	}

	/** Gets the pinned reviews for the member.
	 *  @return reviews or null
	 */
	public List<ALogEntry> getPinnedReviews() {
		return pinnedReviews;
	}

	public void setPinnedReviews(List<ALogEntry> pinnedReviews) {
		this.pinnedReviews = pinnedReviews;
	}

	/**	Gets the pinned film lists for
	 *  the member. <p>To get the <em>single</em>
	 *  "featured list" use {@link #getFeaturedList}
	 * @return lists or null
	 */
	public List<AListSummary> getPinnedFilmLists() {
		return pinnedFilmLists;
	}

	public void setPinnedFilmLists(List<AListSummary> fl) {
		this.pinnedFilmLists = fl;
	}

	public ALinks getLinks() {
		return links;
	}
	public void setLinks(ALinks links) {
		this.links = links;
	}

	public Boolean getPrivateWatchlist() {
		return privateWatchlist;
	}
	public void setPrivateWatchlist(Boolean privateWatchlist) {
		this.privateWatchlist = privateWatchlist;
	}

	/** Gets the featured list for the member.
	 * @return list or null
	 */
	public AListSummary getFeaturedList() {
		return featuredList;
	}

	public void setFeaturedList(AListSummary featuredList) {
		this.featuredList = featuredList;
	}

	/** Indicates whether the member has the "Hide Ads in Content"
	 *  setting on their account.
	 *
	 * @return hideAdsInContent
	 */
	public boolean isHideAdsInContent() {
		return hideAdsInContent;
	}
	/** Sets the member's "Hide Ads in Content" setting.
	 * @param hideAdsInContent
	 * @see #isHideAdsInContent ()
	 */
	public void setHideAdsInContent(boolean hideAdsInContent) {
		this.hideAdsInContent = hideAdsInContent;
	}

	/** Indicates whether ads are hidden for the member.
	 * 
	 * @return hide ads
	 */
	public boolean isHideAds() {
		return hideAds;
	}

	/**
	 * @see #isHideAds()
	 * @param hideAds
	 */
	public void setHideAds(boolean hideAds) {
		this.hideAds = hideAds;
	}

	/** Gets the member's team.
	 * @return members
	 */
	public List<AMemberSummary> getTeamMembers() {
		return teamMembers;
	}
	/** Sets the member's team.
	 */
	public void setTeamMembers(List<AMemberSummary> teamMembers) {
		this.teamMembers = teamMembers;
	}


	/* UTILITY METHOD */
	public AMemberSummary asMemberSummary() {
		AMemberSummary ms = new AMemberSummary();
		ms.setAccountStatus(this.accountStatus);
		ms.setAvatar(this.avatar);
		ms.setCommentPolicy(this.commentPolicy);
		ms.setDisplayName(this.displayName);
		// Reads the field directly, so a null status passes through as null rather than the Member
		// default the getter would give.
		ms.setMemberStatus(this.memberStatus);
		ms.setFamilyName(this.familyName);
		ms.setGivenName(this.givenName);
		ms.setHideAds(this.hideAds);
		ms.setId(this.id);
		ms.setPronoun(this.pronoun);
		ms.setUsername(this.username);
		ms.setShortName(this.shortName);
		ms.setHideAdsInContent(this.hideAdsInContent);
		// Links, location, bio, website, backdrop and the film and list fields are not carried
		// into the summary.
		return ms;
	}




}

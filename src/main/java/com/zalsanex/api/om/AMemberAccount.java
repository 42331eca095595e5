package com.zalsanex.api.om;

import com.zalsanex.controller.form.SharingServiceForLists;
import com.zalsanex.controller.form.SharingServiceForReviews;
import com.zalsanex.om.PosterMode;

import java.io.Serializable;
import java.util.List;

/**
 * A {@link OutType#MEMBER_STATUS Member Status} gives details about the status of a {@link AMember member}'s account (the ability
 * to perform actions such as commenting or logging films etc.). In addition to this it supplies any information the member
 * will require about their account in the clients, i.e. email address for their account.
 * <p>
 * This reflects the membership of the member with whom the access token is associated.
 */
public class AMemberAccount implements APIConstants, Serializable {

	/**
	 * The member this account status belongs to; the class keeps no check that it matches the
	 * access token's member.
	 */
	private AMember member;

	/**
	 * the member's official email address
	 */
	private String emailAddress;

	/**
	 * Boxed like every flag here, so null means the value was not supplied, which differs from
	 * false. Callers that unbox without a null check will throw NullPointerException.
	 */
	private Boolean twoFactorAuthenticationEnabled;

	/**
	 * The email address for the member has been validated against their account. The member will have
	 * been emailed and will have responded to a verification request, allowing confidence that the
	 * email address is correct.
	 */
	private Boolean emailAddressValidated;

	/**
	 * the member can clone an existing list rather than being forced to enter one by hand
	 */
	private Boolean canCloneLists;

	/**
	 * the member can filter their activity stream
	 */
	private Boolean canFilterActivity;

	/**
	 * the member can comment on titles/lists
	 */
	private Boolean canComment;

	/**
	 * their account has been suspended
	 */
	private Boolean suspended;

	/**
	 * the member has set up their account to be private
	 */
	private Boolean privateAccount;

	/**
	 * the member has set up their account so they appear in the people section
	 */
	private Boolean includeInPeopleSection;

	/**
	 * the member has set up their account to keep their watchlist private
	 */
	private Boolean privateWatchlist;

	/**
	 * The three email flags below are stored independently; the class does not enforce that
	 * emailFromFollowedOnly only matters when emailComments is true.
	 */
	private Boolean emailWhenFollowed;

	private Boolean emailComments;

	private Boolean emailFromFollowedOnly;

	/**
	 * Holds whatever list the caller passes, by reference, so later changes to that list show
	 * through the getter. Null and empty are kept as given.
	 */
	private List<String> devicesRegisteredForPushNotifications;

	/**
	 * Push notification preferences, one flag each. The getters and setters appear in a different
	 * order from these fields.
	 */
	private Boolean pushNotificationsForReviewLikes;
	private Boolean pushNotificationsForListLikes;
	private Boolean pushNotificationsForGeneralAnnouncements;
	private Boolean pushNotificationsForComments;
	private Boolean pushNotificationsForNewFollowers;

	/**
	 * Email opt-ins for availability and partner messages, with push counterparts further down.
	 * Buy and rent availability are separate flags from general availability, and nothing here
	 * keeps them consistent.
	 */
	private Boolean emailAvailability;
	private Boolean emailBuyAvailability;
	private Boolean emailRentAvailability;
	private Boolean emailPartnerMessages;

	/**
	 * Push versions of the availability and partner flags above. They are set independently of the
	 * matching email flags.
	 */
	private Boolean pushNotificationsForAvailability;
	private Boolean pushNotificationsForBuyAvailability;
	private Boolean pushNotificationsForRentAvailability;
	private Boolean pushNotificationsForPartnerMessages;

	/**
	 * Opt-ins for individual email newsletters, stored as given with no defaults, so each is null
	 * until set.
	 */
	private Boolean emailNews;
	private Boolean emailShelfLife;
	private Boolean emailEditorial;
	private Boolean emailBestInShow;
	private Boolean emailRushes;

	/**
	 * Lists are stored by reference, as with the other list fields. An empty list and null are
	 * both possible and are kept distinct.
	 */
	private List<SharingServiceForLists> authorizedSharingServicesForLists;
	private List<SharingServiceForReviews> authorizedSharingServicesForReviews;

	/**
	 * the number of days remaining on a subscription (if subscribed and value applicable)
	 */
	private Long membershipDaysRemaining;

	/**
	 * Whether or not the member has a subscription that was purchased in-app that will auto renew
	 */
	private Boolean membershipWillAutoRenewViaIAP;

	/**
	 * the campaigns that the member is signed up for
	 */
	private List<String> campaigns;

	/**
	 * The member's poster mode (determines the poster images to show with them)
	 */
	private PosterMode posterMode;

	/**
	 * Poster mode options for displaying to the member to select
	 */
	private List<PosterMode> posterModeOptions;

	/**
	 * Whether to show the member the custom posters ad
	 */
	private Boolean showCustomPostersAds;

	/**
	 * Whether they can use custom posters
	 */
	private Boolean canHaveCustomPosters;

	/**
	 * Subscription Type of the member
	 */
	private String subscriptionType;

	/**
	 * Whether they can view story likes+comments.
	 */
	private Boolean canSeeStoryLikesComments;

	/**
	 * No-argument constructor used for bean-style population. Every field starts null until its
	 * setter is called.
	 */
	public AMemberAccount() {
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Boolean getTwoFactorAuthenticationEnabled() {
		return twoFactorAuthenticationEnabled;
	}

	public void setTwoFactorAuthenticationEnabled(Boolean twoFactorAuthenticationEnabled) {
		this.twoFactorAuthenticationEnabled = twoFactorAuthenticationEnabled;
	}

	public Boolean getEmailAddressValidated() {
		return emailAddressValidated;
	}

	public void setEmailAddressValidated(Boolean emailAddressValidated) {
		this.emailAddressValidated = emailAddressValidated;
	}

	public Boolean getPrivateAccount() {
		return privateAccount;
	}

	public void setPrivateAccount(Boolean privateAccount) {
		this.privateAccount = privateAccount;
	}

	public Boolean getIncludeInPeopleSection() {
		return includeInPeopleSection;
	}

	public void setIncludeInPeopleSection(Boolean includeInPeopleSection) {
		this.includeInPeopleSection = includeInPeopleSection;
	}

	public Boolean getPrivateWatchlist() {
		return privateWatchlist;
	}

	public void setPrivateWatchlist(Boolean privateWatchlist) {
		this.privateWatchlist = privateWatchlist;
	}

	public Boolean getEmailWhenFollowed() {
		return emailWhenFollowed;
	}

	public void setEmailWhenFollowed(Boolean emailWhenFollowed) {
		this.emailWhenFollowed = emailWhenFollowed;
	}

	public Boolean getEmailComments() {
		return emailComments;
	}

	public void setEmailComments(Boolean emailComments) {
		this.emailComments = emailComments;
	}

	public Boolean getEmailFromFollowedOnly() {
		return emailFromFollowedOnly;
	}

	public void setEmailFromFollowedOnly(Boolean emailFromFollowedOnly) {
		this.emailFromFollowedOnly = emailFromFollowedOnly;
	}

	public List<String> getDevicesRegisteredForPushNotifications() {
		return devicesRegisteredForPushNotifications;
	}

	public void setDevicesRegisteredForPushNotifications(List<String> devicesRegisteredForPushNotifications) {
		this.devicesRegisteredForPushNotifications = devicesRegisteredForPushNotifications;
	}

	public Boolean getPushNotificationsForGeneralAnnouncements() {
		return pushNotificationsForGeneralAnnouncements;
	}

	public void setPushNotificationsForGeneralAnnouncements(Boolean pushNotificationsForGeneralAnnouncements) {
		this.pushNotificationsForGeneralAnnouncements = pushNotificationsForGeneralAnnouncements;
	}

	public Boolean getPushNotificationsForComments() {
		return pushNotificationsForComments;
	}

	public void setPushNotificationsForComments(Boolean pushNotificationsForComments) {
		this.pushNotificationsForComments = pushNotificationsForComments;
	}

	public Boolean getEmailAvailability() {
		return emailAvailability;
	}

	public void setEmailAvailability(Boolean emailAvailability) {
		this.emailAvailability = emailAvailability;
	}

	public Boolean getEmailBuyAvailability() {
		return emailBuyAvailability;
	}

	public void setEmailBuyAvailability(Boolean emailBuyAvailability) {
		this.emailBuyAvailability = emailBuyAvailability;
	}

	public Boolean getEmailRentAvailability() {
		return emailRentAvailability;
	}

	public void setEmailRentAvailability(Boolean emailRentAvailability) {
		this.emailRentAvailability = emailRentAvailability;
	}

	public Boolean getEmailPartnerMessages() {
		return emailPartnerMessages;
	}

	public void setEmailPartnerMessages(Boolean emailPartnerMessages) {
		this.emailPartnerMessages = emailPartnerMessages;
	}

	public Boolean getPushNotificationsForAvailability() {
		return pushNotificationsForAvailability;
	}

	public void setPushNotificationsForAvailability(Boolean pushNotificationsForAvailability) {
		this.pushNotificationsForAvailability = pushNotificationsForAvailability;
	}

	public Boolean getPushNotificationsForBuyAvailability() {
		return pushNotificationsForBuyAvailability;
	}

	public void setPushNotificationsForBuyAvailability(Boolean pushNotificationsForBuyAvailability) {
		this.pushNotificationsForBuyAvailability = pushNotificationsForBuyAvailability;
	}

	public Boolean getPushNotificationsForRentAvailability() {
		return pushNotificationsForRentAvailability;
	}

	public void setPushNotificationsForRentAvailability(Boolean pushNotificationsForRentAvailability) {
		this.pushNotificationsForRentAvailability = pushNotificationsForRentAvailability;
	}

	public Boolean getPushNotificationsForListLikes() {
		return pushNotificationsForListLikes;
	}

	public void setPushNotificationsForListLikes(Boolean pushNotificationsForListLikes) {
		this.pushNotificationsForListLikes = pushNotificationsForListLikes;
	}

	public Boolean getPushNotificationsForReviewLikes() {
		return pushNotificationsForReviewLikes;
	}

	public void setPushNotificationsForReviewLikes(Boolean pushNotificationsForReviewLikes) {
		this.pushNotificationsForReviewLikes = pushNotificationsForReviewLikes;
	}

	public Boolean getPushNotificationsForNewFollowers() {
		return pushNotificationsForNewFollowers;
	}

	public void setPushNotificationsForNewFollowers(Boolean pushNotificationsForNewFollowers) {
		this.pushNotificationsForNewFollowers = pushNotificationsForNewFollowers;
	}

	public Boolean getPushNotificationsForPartnerMessages() {
		return pushNotificationsForPartnerMessages;
	}

	public void setPushNotificationsForPartnerMessages(Boolean pushNotificationsForPartnerMessages) {
		this.pushNotificationsForPartnerMessages = pushNotificationsForPartnerMessages;
	}

	public Boolean getEmailNews() {
		return emailNews;
	}

	public void setEmailNews(Boolean emailNews) {
		this.emailNews = emailNews;
	}

	public Boolean getEmailShelfLife() {
		return emailShelfLife;
	}

	public void setEmailShelfLife(Boolean emailShelfLife) {
		this.emailShelfLife = emailShelfLife;
	}

	public Boolean getEmailBestInShow() {
		return emailBestInShow;
	}

	public void setEmailBestInShow(Boolean emailBestInShow) {
		this.emailBestInShow = emailBestInShow;
	}

	public Boolean getEmailEditorial() {
		return emailEditorial;
	}

	public void setEmailEditorial(Boolean emailEditorial) {
		this.emailEditorial = emailEditorial;
	}

	public Boolean getEmailRushes() {
		return emailRushes;
	}

	public void setEmailRushes(Boolean emailRushes) {
		this.emailRushes = emailRushes;
	}

	public Boolean getCanComment() {
		return canComment;
	}

	public void setCanComment(Boolean canComment) {
		this.canComment = canComment;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	public Boolean getCanCloneLists() {
		return canCloneLists;
	}

	public void setCanCloneLists(Boolean canCloneLists) {
		this.canCloneLists = canCloneLists;
	}

	public Boolean getCanFilterActivity() {
		return canFilterActivity;
	}

	public void setCanFilterActivity(Boolean canFilterActivity) {
		this.canFilterActivity = canFilterActivity;
	}

	public AMember getMember() {
		return member;
	}

	public void setMember(AMember member) {
		this.member = member;
	}

	public List<SharingServiceForLists> getAuthorizedSharingServicesForLists() {
		return authorizedSharingServicesForLists;
	}

	public void setAuthorizedSharingServicesForLists(List<SharingServiceForLists> authorizedSharingServicesForLists) {
		this.authorizedSharingServicesForLists = authorizedSharingServicesForLists;
	}

	public List<SharingServiceForReviews> getAuthorizedSharingServicesForReviews() {
		return authorizedSharingServicesForReviews;
	}

	public void setAuthorizedSharingServicesForReviews(List<SharingServiceForReviews> authorizedSharingServicesForReviews) {
		this.authorizedSharingServicesForReviews = authorizedSharingServicesForReviews;
	}

	/**
	 * Long and nullable, so null can stand for "not applicable" as the field comment says, as
	 * opposed to zero days.
	 */
	public Long getMembershipDaysRemaining() {
		return membershipDaysRemaining;
	}

	public void setMembershipDaysRemaining(Long membershipDaysRemaining) {
		this.membershipDaysRemaining = membershipDaysRemaining;
	}

	public Boolean getMembershipWillAutoRenewViaIAP() {
		return membershipWillAutoRenewViaIAP;
	}

	public void setMembershipWillAutoRenewViaIAP(Boolean membershipWillAutoRenewViaIAP) {
		this.membershipWillAutoRenewViaIAP = membershipWillAutoRenewViaIAP;
	}

	public List<String> getCampaigns() {
		return campaigns;
	}

	public void setCampaigns(List<String> campaigns) {
		this.campaigns = campaigns;
	}

	/**
	 * posterMode is not checked against posterModeOptions, so it may hold a value absent from that
	 * list.
	 */
	public PosterMode getPosterMode() {
		return posterMode;
	}

	public void setPosterMode(PosterMode posterMode) {
		this.posterMode = posterMode;
	}

	public List<PosterMode> getPosterModeOptions() {
		return posterModeOptions;
	}

	public void setPosterModeOptions(List<PosterMode> posterModeOptions) {
		this.posterModeOptions = posterModeOptions;
	}

	public Boolean getShowCustomPostersAds() {
		return showCustomPostersAds;
	}

	public void setShowCustomPostersAds(Boolean showCustomPostersAds) {
		this.showCustomPostersAds = showCustomPostersAds;
	}

	public Boolean getCanHaveCustomPosters() {
		return canHaveCustomPosters;
	}

	public void setCanHaveCustomPosters(Boolean canHaveCustomPosters) {
		this.canHaveCustomPosters = canHaveCustomPosters;
	}

	/**
	 * A free-form string with no validation or enumeration here.
	 */
	public String getSubscriptionType() {
		return subscriptionType;
	}

	public void setSubscriptionType(String subscriptionType) {
		this.subscriptionType = subscriptionType;
	}

	public Boolean getCanSeeStoryLikesComments() {
		return canSeeStoryLikesComments;
	}

	public void setCanSeeStoryLikesComments(Boolean canSeeStoryLikesComments) {
		this.canSeeStoryLikesComments = canSeeStoryLikesComments;
	}
}

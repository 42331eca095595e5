/*
 * Collects a partial update to a member's settings. Each changeable value has a private boolean
 * that its setter sets to true, so code applying the update can skip any field whose flag is still
 * false and apply the rest, null values included. The flags are read through methods named patch
 * plus the field name, kept apart from the getters. Text values are Strings, the favorite films
 * are a String array, and on/off options are wrapper Booleans. The current password and the
 * authentication code are the only values with no flag.
 */
package com.zalsanex.controller.form;

public class MemberSettingsUpdateForm {

	/**
	 * A null text value means either not supplied or supplied as null, and only the matching patch
	 * flag tells which.
	 */
	private String emailAddress;
	/**
	 * The setters for these two store the value and touch no flag, so filling them in alone never
	 * makes the form report a change.
	 */
	private String currentPassword;
	private String authenticationCode;
	private String password;
	private String givenName;
	private String familyName;
	private String pronoun; 

	private String commentPolicy;
	private String location;
	private String website;
	private String bio;
	private String posterMode;
	
	/**
	 * The setter stores the caller's array reference and the getter returns the same reference, so
	 * later writes to that array show through the form.
	 */
	private String[] favoriteFilms;
	
	/**
	 * Wrapper Booleans give three states: null, true or false. Setting one to null still marks it
	 * patched, so a reader that checks only the value would miss an explicit null.
	 */
	private Boolean privateAccount;
	private Boolean includeInPeopleSection;
	private Boolean emailWhenFollowed;
	private Boolean emailComments;
	private Boolean emailFromFollowedOnly;
	private Boolean pushNotificationsForGeneralAnnouncements;
	private Boolean pushNotificationsForComments;
	private Boolean pushNotificationsForReviewLikes;
	private Boolean pushNotificationsForListLikes;
	private Boolean pushNotificationsForNewFollowers;
	private Boolean pushNotificationsForPartnerMessages;
	private Boolean emailPartnerMessages;
	private Boolean emailRentAvailability;
	private Boolean emailBuyAvailability;
	private Boolean emailAvailability;
	private Boolean emailNews;
	private Boolean emailEditorial;
	private Boolean emailRushes;
	private Boolean emailShelfLife;
	private Boolean emailBestInShow;
	
	/**
	 * These are declared apart from the other push settings but are patched the same way, each
	 * through its own flag.
	 */
	private Boolean pushNotificationsForRentAvailability;
	private Boolean pushNotificationsForBuyAvailability;
	private Boolean pushNotificationsForAvailability;
	
	/**
	 * All start false. Nothing in the class clears a flag once it is set, so an instance only
	 * gains patches, and a new instance is needed to begin with none set.
	 */
	private boolean patchEmailAddress;
	private boolean patchPassword;
	private boolean patchGivenName;
	private boolean patchFamilyName;
	private boolean patchPronoun;	
	private boolean patchCommentPolicy;
	private boolean patchLocation;
	private boolean patchWebsite;
	private boolean patchBio;
	private boolean patchFavoriteFilms;
	private boolean patchPrivateAccount;
	private boolean patchIncludeInPeopleSection;
	private boolean patchEmailWhenFollowed;
	private boolean patchEmailComments;
	private boolean patchEmailFromFollowedOnly;
	private boolean patchPushNotificationsForGeneralAnnouncements;
	private boolean patchPushNotificationsForComments;
	private boolean patchPushNotificationsForReviewLikes;
	private boolean patchPushNotificationsForListLikes;
	private boolean patchPushNotificationsForNewFollowers;
	private boolean patchPushNotificationsForPartnerMessages;
	private boolean patchEmailPartnerMessages;
	private boolean patchEmailRentAvailability;
	private boolean patchEmailBuyAvailability;
	private boolean patchEmailAvailability;
	private boolean patchPushNotificationsForRentAvailability;
	private boolean patchPushNotificationsForBuyAvailability;
	private boolean patchPushNotificationsForAvailability;
	private boolean patchEmailNews;
	private boolean patchEmailEditorial;
	private boolean patchEmailRushes;
	private boolean patchEmailShelfLife;
	private boolean patchEmailBestInShow;
	private boolean patchPosterMode;
	
	/**
	 * Flag readers use a patch prefix rather than get or is, so they never clash with the value
	 * getters. Call the flag reader first; a false result means the getter's value is the
	 * untouched default.
	 */
	public boolean patchEmailAddress() 								{return patchEmailAddress;}
	/**
	 * This becomes true once setPassword has run, even with null or empty text. It says nothing
	 * about currentPassword or authenticationCode.
	 */
	public boolean patchPassword() 									{return patchPassword;}

	public boolean patchGivenName() 								{return patchGivenName;}
	public boolean patchFamilyName() 								{return patchFamilyName;}
	public boolean patchPronoun() 									{return patchPronoun;}
	
	public boolean patchCommentPolicy() 							{return patchCommentPolicy;}
	public boolean patchLocation() 									{return patchLocation;}
	public boolean patchWebsite() 									{return patchWebsite;}
	public boolean patchBio() 										{return patchBio;}
	public boolean patchFavoriteFilms() 							{return patchFavoriteFilms;}
	public boolean patchPrivateAccount() 							{return patchPrivateAccount;}
	public boolean patchIncludeInPeopleSection() 					{return patchIncludeInPeopleSection;}
	public boolean patchEmailWhenFollowed() 						{return patchEmailWhenFollowed;}
	public boolean patchEmailComments() 							{return patchEmailComments;}
	public boolean patchEmailFromFollowedOnly() 					{return patchEmailFromFollowedOnly;}
	
	public boolean patchEmailEditorial() 							{return patchEmailEditorial;}
	public boolean patchEmailNews() 								{return patchEmailNews;}
	public boolean patchEmailRushes() 								{return patchEmailRushes;};
	public boolean patchEmailShelfLife()							{return patchEmailShelfLife;}
	public boolean patchEmailBestInShow() 							{return patchEmailBestInShow;}
	
	public boolean patchPosterMode()								{return patchPosterMode;}
	
	/**
	 * Each of these returns only its own field's flag, so the email and push availability options
	 * can be patched in any mix.
	 */
	public boolean patchPushNotificationsForGeneralAnnouncements()	{return patchPushNotificationsForGeneralAnnouncements;}
	public boolean patchPushNotificationsForAvailability() 			{return patchPushNotificationsForAvailability;}
	public boolean patchPushNotificationsForBuyAvailability()		{return patchPushNotificationsForBuyAvailability;}
	public boolean patchPushNotificationsForRentAvailability()		{return patchPushNotificationsForRentAvailability;}
	public boolean patchEmailAvailability() 						{return patchEmailAvailability;}
	public boolean patchEmailBuyAvailability() 						{return patchEmailBuyAvailability;}
	public boolean patchEmailRentAvailability()						{return patchEmailRentAvailability;}
	public boolean patchPushNotificationsForComments() 				{return patchPushNotificationsForComments;}
	public boolean patchPushNotificationsForListLikes() 			{return patchPushNotificationsForListLikes;}
	public boolean patchPushNotificationsForReviewLikes() 			{return patchPushNotificationsForReviewLikes;}
	public boolean patchPushNotificationsForNewFollowers() 			{return patchPushNotificationsForNewFollowers;}
	public boolean patchEmailPartnerMessages() 						{return patchEmailPartnerMessages;};
	public boolean patchPushNotificationsForPartnerMessages() 		{return patchPushNotificationsForPartnerMessages;}
	
	public String getEmailAddress() 							{return emailAddress;}
	/**
	 * The address is marked patched whatever the value. For example, setEmailAddress(null) leaves
	 * getEmailAddress() null but patchEmailAddress() true.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
		this.patchEmailAddress = true;
	}
	
	public String getCurrentPassword() 							{return currentPassword;}
	/**
	 * This is a plain store with no flag. Calling it does not make patchPassword true, so it can
	 * be set alone or beside a new password.
	 */
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
	
	public String getAuthenticationCode() 							{return authenticationCode;}
	/**
	 * Also flagless, so its value is read directly, and null means not given.
	 */
	public void setAuthenticationCode(String authenticationCode) {
		this.authenticationCode = authenticationCode;
	}
	
	public String getPassword() 								{return password;}
	/**
	 * This sets patchPassword. If setCurrentPassword is called too, both values are present but
	 * only this one is flagged.
	 */
	public void setPassword(String password) {
		this.password = password;
		this.patchPassword = true;
	}
	
	public String getGivenName() 								{return givenName;}
	public void setGivenName(String givenName) {
		this.givenName = givenName;
		this.patchGivenName = true;
	}
	
	public String getFamilyName() 								{return familyName;}
	/**
	 * Calling this twice keeps the last value and leaves the flag true. For example,
	 * setFamilyName("A") then setFamilyName(null) ends with a null name that is still marked
	 * patched.
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
		this.patchFamilyName = true;
	}
	
	public String getPronoun() 									{return pronoun;}
	public void setPronoun(String pronoun) {
		this.pronoun = pronoun;
		this.patchPronoun = true;
	}
	
	public String getCommentPolicy() 							{return commentPolicy;}
	/**
	 * The policy is stored as raw text with no check against any fixed set. Any string, empty
	 * included, is accepted and flagged.
	 */
	public void setCommentPolicy(String commentPolicy) {
		this.commentPolicy = commentPolicy;
		this.patchCommentPolicy = true;
	}
	
	public String getLocation() 								{return location;}
	public void setLocation(String location) {
		this.location = location;
		this.patchLocation = true;
	}
	
	public String getWebsite() 									{return website;}
	/**
	 * The website text is stored exactly as given, with no format check.
	 */
	public void setWebsite(String website) {
		this.website = website;
		this.patchWebsite = true;
	}
	
	public String getBio() 										{return bio;}
	public void setBio(String bio) {
		this.bio = bio;
		this.patchBio = true;
	}

	public String[] getFavoriteFilms() 							{return favoriteFilms;}
	/**
	 * The films are flagged even for an empty or null array, so an empty array and a null one both
	 * count as a patch.
	 */
	public void setFavoriteFilms(String[] favoriteFilms) {
		this.favoriteFilms = favoriteFilms;
		this.patchFavoriteFilms = true;
	}
	
	public Boolean getPrivateAccount() 							{return privateAccount;}
	/**
	 * Boolean.FALSE and null both mark the setting patched. A reader must tell them apart by the
	 * value, since the flag is true either way.
	 */
	public void setPrivateAccount(Boolean privateAccount) {
		this.privateAccount = privateAccount;
		this.patchPrivateAccount = true;
	}
	
	public Boolean getIncludeInPeopleSection() 					{return includeInPeopleSection;}
	public void setIncludeInPeopleSection(Boolean includeInPeopleSection) {
		this.includeInPeopleSection = includeInPeopleSection;
		this.patchIncludeInPeopleSection = true;
	}
	
	public Boolean getEmailWhenFollowed() 						{return emailWhenFollowed;}
	public void setEmailWhenFollowed(Boolean emailWhenFollowed) {
		this.emailWhenFollowed = emailWhenFollowed;
		this.patchEmailWhenFollowed = true;
	}
	
	public Boolean getEmailComments() 							{return emailComments;}
	public void setEmailComments(Boolean emailComments) {
		this.emailComments = emailComments;
		this.patchEmailComments = true;
	}
	
	public Boolean getEmailFromFollowedOnly() 					{return emailFromFollowedOnly;}
	public void setEmailFromFollowedOnly(Boolean emailFromFollowedOnly) {
		this.emailFromFollowedOnly = emailFromFollowedOnly;
		this.patchEmailFromFollowedOnly = true;
	}
	
	public Boolean getPushNotificationsForGeneralAnnouncements()											{return pushNotificationsForGeneralAnnouncements;}
	/**
	 * Each push setter flips only its own flag. For example, setting comments and list likes marks
	 * those two push flags and leaves the other push flags false.
	 */
	public void setPushNotificationsForGeneralAnnouncements(Boolean pushNotificationsForGeneralAnnouncements) {
		this.pushNotificationsForGeneralAnnouncements = pushNotificationsForGeneralAnnouncements;
		this.patchPushNotificationsForGeneralAnnouncements = true;
	}
	
	public Boolean getPushNotificationsForComments()											{return pushNotificationsForComments;}
	public void setPushNotificationsForComments(Boolean pushNotificationsForComments) {
		this.pushNotificationsForComments = pushNotificationsForComments;
		this.patchPushNotificationsForComments = true;
	}
	
	public Boolean getPushNotificationsForReviewLikes()											{return pushNotificationsForReviewLikes;}
	public void setPushNotificationsForReviewLikes(Boolean pushNotificationsForReviewLikes) {
		this.pushNotificationsForReviewLikes = pushNotificationsForReviewLikes;
		this.patchPushNotificationsForReviewLikes = true;
	}
	
	public Boolean getPushNotificationsForListLikes()											{return pushNotificationsForListLikes;}
	public void setPushNotificationsForListLikes(Boolean pushNotificationsForListLikes) {
		this.pushNotificationsForListLikes = pushNotificationsForListLikes;
		this.patchPushNotificationsForListLikes = true;
	}
	
	public Boolean getPushNotificationsForNewFollowers()											{return pushNotificationsForNewFollowers;}
	public void setPushNotificationsForNewFollowers(Boolean pushNotificationsForNewFollowers) {
		this.pushNotificationsForNewFollowers = pushNotificationsForNewFollowers;
		this.patchPushNotificationsForNewFollowers = true;
	}
	
	public Boolean getPushNotificationsForPartnerMessages()											{return pushNotificationsForPartnerMessages;}
	public void setPushNotificationsForPartnerMessages(Boolean pushNotificationsForPartnerMessages) {
		this.pushNotificationsForPartnerMessages = pushNotificationsForPartnerMessages;
		this.patchPushNotificationsForPartnerMessages = true;
	}
	
	public Boolean getEmailPartnerMessages() 													{return emailPartnerMessages;}
	public void setEmailPartnerMessages(Boolean emailPartnerMessages) {
		this.emailPartnerMessages = emailPartnerMessages;
		this.patchEmailPartnerMessages = true;
	}
	
	public Boolean getEmailRentAvailability() 													{return emailRentAvailability;}
	/**
	 * Rent, buy and general availability each have their own email flag, so patching one leaves
	 * the other two unflagged.
	 */
	public void setEmailRentAvailability(Boolean emailRentAvailability) {
		this.emailRentAvailability = emailRentAvailability;
		this.patchEmailRentAvailability = true;
	}

	public Boolean getEmailBuyAvailability() 													{return emailBuyAvailability;}
	public void setEmailBuyAvailability(Boolean emailBuyAvailability) {
		this.emailBuyAvailability = emailBuyAvailability;
		this.patchEmailBuyAvailability = true;
	}

	public Boolean getEmailAvailability() 														{return emailAvailability;}
	public void setEmailAvailability(Boolean emailAvailability) {
		this.emailAvailability = emailAvailability;
		this.patchEmailAvailability = true;
	}
	
	public Boolean getPushNotificationsForRentAvailability() 										{return pushNotificationsForRentAvailability;}
	public void setPushNotificationsForRentAvailability(Boolean pushNotificationsForRentAvailability) {
		this.pushNotificationsForRentAvailability = pushNotificationsForRentAvailability;
		this.patchPushNotificationsForRentAvailability = true;
	}

	public Boolean getPushNotificationsForBuyAvailability() 										{return pushNotificationsForBuyAvailability;}
	public void setPushNotificationsForBuyAvailability(Boolean pushNotificationsForBuyAvailability) {
		this.pushNotificationsForBuyAvailability = pushNotificationsForBuyAvailability;
		this.patchPushNotificationsForBuyAvailability = true;
	}

	public Boolean getPushNotificationsForAvailability() 														{return pushNotificationsForAvailability;}
	/**
	 * This flips only patchPushNotificationsForAvailability; the email availability flag stays
	 * independent of it.
	 */
	public void setPushNotificationsForAvailability(Boolean pushNotificationsForAvailability) {
		this.pushNotificationsForAvailability = pushNotificationsForAvailability;
		this.patchPushNotificationsForAvailability = true;
	}
	
	public Boolean getEmailNews() 																{return emailNews;}
	public void setEmailNews(Boolean emailNews) {
		this.emailNews = emailNews;
		this.patchEmailNews = true;
	}
	
	public Boolean getEmailEditorial() 															{return emailEditorial;}
	public void setEmailEditorial(Boolean emailEditorial) {
		this.emailEditorial = emailEditorial;
		this.patchEmailEditorial = true;
	}
	
	public Boolean getEmailRushes()																{return emailRushes;}
	/**
	 * The value is stored before the flag is set, as in every other flagged setter here, so a
	 * reader that sees the flag also sees the value.
	 */
	public void setEmailRushes(Boolean emailRushes)	{
		this.emailRushes = emailRushes;
		this.patchEmailRushes = true;
	}
	
	public Boolean getEmailShelfLife()															{return emailShelfLife;}
	public void setEmailShelfLife(Boolean emailShelfLife) {
		this.emailShelfLife = emailShelfLife;
		this.patchEmailShelfLife = true;
	}
	
	public Boolean getEmailBestInShow() 														{return emailBestInShow;}
	public void setEmailBestInShow(Boolean emailBestInShow) {
		this.emailBestInShow = emailBestInShow;
		this.patchEmailBestInShow = true;
	}
	
	public String getPosterMode() 																{return posterMode;}
	/**
	 * Poster mode is free text like commentPolicy: it is unchecked and flagged on any set, null
	 * included.
	 */
	public void setPosterMode(String posterMode) {
		this.posterMode = posterMode;
		this.patchPosterMode = true;
	}
}

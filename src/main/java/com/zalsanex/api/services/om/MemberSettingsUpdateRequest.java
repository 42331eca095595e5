/*
 * Serves as the request body for updating a member's account settings and reuses the form class's
 * fields. Each getter overrides the form's and returns the superclass value without conversion, so
 * reading this request gives exactly what the form holds. Jackson ignores unknown JSON properties
 * on it, so a payload with extra keys still deserializes instead of failing on them.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.MemberSettingsUpdateForm;

/**
 * Adds no fields of its own; the annotation and the APIConstants interface are all it layers over
 * MemberSettingsUpdateForm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberSettingsUpdateRequest extends MemberSettingsUpdateForm implements APIConstants {
    /**
     * The credential fields (email, current password, authentication code and new password) come
     * straight from the form, with no trimming or validation in this class.
     */
    @Override
    public String getEmailAddress() {
        return super.getEmailAddress();
    }

    @Override
    public String getCurrentPassword() {
        return super.getCurrentPassword();
    }

    @Override
    public String getAuthenticationCode() {
        return super.getAuthenticationCode();
    }

    @Override
    public String getPassword() {
        return super.getPassword();
    }

    /**
     * The profile text fields pass through as plain strings, and this class does not check pronoun
     * or comment policy against any list of options.
     */
    @Override
    public String getGivenName() {
        return super.getGivenName();
    }

    @Override
    public String getFamilyName() {
        return super.getFamilyName();
    }

    @Override
    public String getPronoun() {
        return super.getPronoun();
    }

    @Override
    public String getCommentPolicy() {
        return super.getCommentPolicy();
    }

    @Override
    public String getLocation() {
        return super.getLocation();
    }

    @Override
    public String getWebsite() {
        return super.getWebsite();
    }

    @Override
    public String getBio() {
        return super.getBio();
    }

    /**
     * Returns whatever array the form returns; this class neither copies nor filters the favorite
     * film entries.
     */
    @Override
    public String[] getFavoriteFilms() {
        return super.getFavoriteFilms();
    }

    /**
     * These are Boolean wrappers rather than primitives, so a null setting from the form reaches
     * callers as null, distinct from false, rather than being unboxed.
     */
    @Override
    public Boolean getPrivateAccount() {
        return super.getPrivateAccount();
    }

    @Override
    public Boolean getIncludeInPeopleSection() {
        return super.getIncludeInPeopleSection();
    }

    /**
     * The email and push notification preferences follow the same pass-through pattern, with one
     * Boolean per notification kind.
     */
    @Override
    public Boolean getEmailWhenFollowed() {
        return super.getEmailWhenFollowed();
    }

    @Override
    public Boolean getEmailPartnerMessages() {
        return super.getEmailPartnerMessages();
    }

    @Override
    public Boolean getPushNotificationsForPartnerMessages() {
        return super.getPushNotificationsForPartnerMessages();
    }

    @Override
    public Boolean getEmailComments() {
        return super.getEmailComments();
    }

    @Override
    public Boolean getEmailFromFollowedOnly() {
        return super.getEmailFromFollowedOnly();
    }

    @Override
    public Boolean getPushNotificationsForGeneralAnnouncements() {
        return super.getPushNotificationsForGeneralAnnouncements();
    }

    @Override
    public Boolean getPushNotificationsForComments() {
        return super.getPushNotificationsForComments();
    }

    @Override
    public Boolean getPushNotificationsForListLikes() {
        return super.getPushNotificationsForListLikes();
    }

    @Override
    public Boolean getPushNotificationsForReviewLikes() {
        return super.getPushNotificationsForReviewLikes();
    }

    @Override
    public Boolean getPushNotificationsForNewFollowers() {
        return super.getPushNotificationsForNewFollowers();
    }

    @Override
    public Boolean getEmailEditorial() {
        return super.getEmailEditorial();
    }

    @Override
    public Boolean getEmailRushes() {
        return super.getEmailRushes();
    }

    @Override
    public Boolean getEmailNews() {
        return super.getEmailNews();
    }

    @Override
    public Boolean getEmailShelfLife() {
        return super.getEmailShelfLife();
    }

    @Override
    public Boolean getEmailBestInShow() {
        return super.getEmailBestInShow();
    }

    @Override
    public Boolean getEmailAvailability() {
        return super.getEmailAvailability();
    }

    @Override
    public Boolean getEmailBuyAvailability() {
        return super.getEmailBuyAvailability();
    }

    @Override
    public Boolean getEmailRentAvailability() {
        return super.getEmailRentAvailability();
    }

    @Override
    public Boolean getPushNotificationsForAvailability() {
        return super.getPushNotificationsForAvailability();
    }

    @Override
    public Boolean getPushNotificationsForBuyAvailability() {
        return super.getPushNotificationsForBuyAvailability();
    }

    @Override
    public Boolean getPushNotificationsForRentAvailability() {
        return super.getPushNotificationsForRentAvailability();
    }
}

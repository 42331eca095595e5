/*
 * Review part of a log-entry patch. The text, spoiler flag and share list each have a setter that
 * raises its own patch flag, and the flag getters let a consumer apply only the fields that were
 * sent.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.SharingServiceForReviews;

import java.util.List;

public class LogEntryUpdateRequestReview implements APIConstants {

    private boolean patchText;
    private boolean patchContainsSpoilers;
    private boolean patchShare;

    private String text;
    /**
     * The spoiler flag is boxed so that a patch can carry null, unlike the primitive used for
     * creation.
     */
    private Boolean containsSpoilers;
    private List<SharingServiceForReviews> share;

    // GETTERS AND SETTERS

    public String getText() { return text; }
    public void setText(String text) {
        this.text = text;
        this.patchText = true;
    }

    public Boolean getContainsSpoilers() { return containsSpoilers; }
    public void setContainsSpoilers(Boolean containsSpoilers) {
        this.containsSpoilers = containsSpoilers;
        this.patchContainsSpoilers = true;
    }

    public List<SharingServiceForReviews> getShare() { return share; }
    public void setShare(List<SharingServiceForReviews> share) {
        this.share = share;
        this.patchShare = true;
    }

    // FLAG GETTERS

    public boolean patchText() { return patchText; }
    public boolean patchContainsSpoilers() { return patchContainsSpoilers; }
    public boolean patchShare() { return patchShare; }

}

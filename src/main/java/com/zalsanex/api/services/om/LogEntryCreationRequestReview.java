/*
 * Review part of a log-entry creation request: review text, a spoiler flag and a list of
 * SharingServiceForReviews values.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.SharingServiceForReviews;

import java.util.List;

public class LogEntryCreationRequestReview implements APIConstants {

    private String text;
    /**
     * The flag is a primitive, so it reads false when never set.
     */
    private boolean containsSpoilers;
    /**
     * The share list stays null when never set; the setter keeps the caller's list as it is.
     */
    private List<SharingServiceForReviews> share;

    // GETTERS AND SETTERS

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public boolean isContainsSpoilers() { return containsSpoilers; }
    public void setContainsSpoilers(boolean containsSpoilers) { this.containsSpoilers = containsSpoilers; }

    public List<SharingServiceForReviews> getShare() { return share; }
    public void setShare(List<SharingServiceForReviews> share) { this.share = share; }

}

/*
 * Partial update of a log entry, deserialized from JSON with unknown properties ignored. Each
 * setter stores its value and raises a matching patch flag. This lets the consumer tell a field
 * sent as null from one never sent, and the patchX methods expose those flags. ratingOutOfTen
 * derives a ten-point value from the star rating.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.CommentPolicy;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogEntryUpdateRequest implements APIConstants {

    // FLAGS FOR INTERNAL USE

    private boolean patchDiaryDetails;
    /**
     * The flags are raised only by the setters, and nothing in this class lowers them again.
     */
    private boolean patchReview;
    private boolean patchTags;
    private boolean patchRating;
    private boolean patchLike;
    private boolean patchCommentPolicy;

    private LogEntryUpdateRequestDiaryDetails diaryDetails;
    private LogEntryUpdateRequestReview review;
    private CommentPolicy commentPolicy;
    private Double rating;
    private List<String> tags;
    /**
     * The like value is boxed, so with patchLike true it can still be null, which is different
     * from false.
     */
    private Boolean like;

    // GETTERS AND SETTERS

    public boolean patchDiaryDetails() { return patchDiaryDetails; }
    public boolean patchReview() { return patchReview; }
    public boolean patchTags() { return patchTags; }
    public boolean patchRating() { return patchRating; }
    public boolean patchLike() { return patchLike; }
    public boolean patchCommentPolicy() { return patchCommentPolicy; }

    public LogEntryUpdateRequestDiaryDetails getDiaryDetails() { return diaryDetails; }
    public void setDiaryDetails(LogEntryUpdateRequestDiaryDetails diaryDetails) {
        this.diaryDetails = diaryDetails;
        this.patchDiaryDetails = true;
    }

    public LogEntryUpdateRequestReview getReview() { return review; }

    /**
     * This checks the value, not the flag: after setReview(null), patchReview is true but
     * hasReview returns false.
     */
    public boolean hasReview() { return getReview() != null; }

    public void setReview(LogEntryUpdateRequestReview review) {
        this.review = review;
        this.patchReview = true;
    }

    public Boolean getLike() { return like; }
    public void setLike(Boolean like) {
        this.like = like;
        this.patchLike = true;
    }

    public CommentPolicy getCommentPolicy() { return commentPolicy; }
    public void setCommentPolicy(CommentPolicy commentPolicy) {
        this.commentPolicy = commentPolicy;
        this.patchCommentPolicy = true;
    }

    public Double getRating() { return rating; }

    /**
     * Rating on a scale of ten, i.e. twice the star rating.
     * Null is returned if the rating value is null.
     * Fractional values are truncated.
     */
    public Integer ratingOutOfTen() {
        if (getRating() == null) return null;
        // Doubles the stars, then drops the fraction. For example, 3.5 gives 7.0 and then 7, while
        // 3.75 gives 7.5 and then 7.
        return new Double(getRating() * 2).intValue();
    }

    public void setRating(Double rating) {
        this.rating = rating;
        this.patchRating = true;
    }

    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) {
        this.tags = tags;
        this.patchTags = true;
    }

}

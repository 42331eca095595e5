/*
 * Base of the activity model: Jackson reads each object's "type" property, picks the subclass
 * whose @JsonTypeName matches, then fills the shared type, whenCreated and member fields through
 * these setters. Because the type info is visible, the type string also lands in the type field
 * instead of being dropped.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zalsanex.api.om.AMemberSummary;
import com.zalsanex.api.om.APIConstants;

@JsonSubTypes({
        @JsonSubTypes.Type(value = ADiaryEntryActivity.class),
        @JsonSubTypes.Type(value = AFilmLikeActivity.class),
        @JsonSubTypes.Type(value = AFilmRatingActivity.class),
        @JsonSubTypes.Type(value = AFilmWatchActivity.class),
        @JsonSubTypes.Type(value = AFollowActivity.class),
        @JsonSubTypes.Type(value = AInvitationAcceptedActivity.class),
        @JsonSubTypes.Type(value = AListActivity.class),
        @JsonSubTypes.Type(value = AListCommentActivity.class),
        @JsonSubTypes.Type(value = AListLikeActivity.class),
        @JsonSubTypes.Type(value = ARegistrationActivity.class),
        @JsonSubTypes.Type(value = AReviewActivity.class),
        @JsonSubTypes.Type(value = AReviewCommentActivity.class),
        @JsonSubTypes.Type(value = AReviewLikeActivity.class),
        @JsonSubTypes.Type(value = AReviewResponseActivity.class),
        @JsonSubTypes.Type(value = AWatchlistActivity.class),
        @JsonSubTypes.Type(value = AStoryActivity.class)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class, visible = true)
public abstract class AAbstractActivity implements APIConstants {

    private String type;
    // Held as the raw JSON string; no date parsing happens here.
    private String whenCreated;
    private AMemberSummary member;

    public String getType() { return type; }

    public void setType(String type) {
        this.type = type;
    }

    public AMemberSummary getMember() {
        return member;
    }

    public void setMember(AMemberSummary member) {
        this.member = member;
    }

    public String getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(String whenCreated) {
        this.whenCreated = whenCreated;
    }
}

/*
 * Serializable list entity built on AEntity. It carries ranking and publishing flags, a film
 * count, tags in two forms, sharing services, creation and publishing times, preview entries, an
 * HTML and an LBML description, links, an owner, a clone source, comment and share policies, a
 * version, and a backdrop image with its focal point. Id and name come from AEntity through
 * overrides that only call super. The add methods for sharing services create their lists on first
 * use, while every other list field stays null until it is set.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.controller.form.SharingServiceForLists;
import com.zalsanex.om.CommentPolicy;
import com.zalsanex.om.SharePolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the JSON type name "List" for this subtype in polymorphic serialization.
 */
@JsonTypeName("List")
public class AList extends AEntity implements APIConstants, Serializable {

    /**
     * When never set, the primitive flags default to false and filmCount defaults to zero.
     */
    private boolean ranked;
    private boolean published;
    private int filmCount;
    private boolean hasEntriesWithNotes;
    /**
     * Deprecated plain-string tags, kept next to the structured tags2 list; both are null until
     * set.
     */
    private @Deprecated List<String> tags;
    private List<ATag> tags2;
    /**
     * canShareOn and sharedOn are separate lists, and each stays null until its setter or add
     * method runs.
     */
    private List<SharingServiceForLists> canShareOn;
    private List<SharingServiceForLists> sharedOn;
    private String whenCreated;
    private String whenPublished;
    /**
     * Null until set; filmCount is a separate field and is not computed from this list.
     */
    private List<AListEntrySummary> previewEntries;
    /**
     * Jackson reads and writes descriptionHtml under the JSON name "description", while
     * descriptionLbml keeps its own property name.
     */
    @JsonProperty("description")
    private String descriptionHtml;
    private String descriptionLbml;
    private ALinks links;
    private AMemberSummary owner;
    /**
     * Null unless setClonedFrom is called.
     */
    private AListIdentifier clonedFrom;
    private CommentPolicy commentPolicy;
    private SharePolicy sharePolicy;
    private Integer version;
    private AImage backdrop;
    /**
     * Boxed Double that stays null until setBackdropFocalPoint is called.
     */
    private Double backdropFocalPoint;

    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public int getFilmCount() {
        return filmCount;
    }

    public void setFilmCount(int filmCount) {
        this.filmCount = filmCount;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isRanked() {
        return ranked;
    }

    public void setRanked(boolean ranked) {
        this.ranked = ranked;
    }

    public boolean isHasEntriesWithNotes() {
        return hasEntriesWithNotes;
    }

    public void setHasEntriesWithNotes(boolean hasEntriesWithNotes) {
        this.hasEntriesWithNotes = hasEntriesWithNotes;
    }

    /** Returns HTML version of the description */
    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    /** Returns LBML version of the description */
    public String getDescriptionLbml() {
        return descriptionLbml;
    }

    public void setDescriptionLbml(String descriptionLbml) {
        this.descriptionLbml = descriptionLbml;
    }

    @Deprecated
    public List<String> getTags() {
        return tags;
    }

    @Deprecated
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<ATag> getTags2() {
        return tags2;
    }

    public void setTags2(List<ATag> tags2) {
        this.tags2 = tags2;
    }

    public List<SharingServiceForLists> getCanShareOn() {
        return canShareOn;
    }

    public void setCanShareOn(List<SharingServiceForLists> canShareOn) {
        this.canShareOn = canShareOn;
    }

    public void addCanShareOn(SharingServiceForLists canShareOn) {
        // Creates the list on first use, so callers need no earlier setCanShareOn call; a list set
        // before is added to, not replaced.
        if (this.getCanShareOn() == null) this.setCanShareOn(new ArrayList<>());
        this.getCanShareOn().add(canShareOn);
    }

    public List<SharingServiceForLists> getSharedOn() {
        return sharedOn;
    }

    public void setSharedOn(List<SharingServiceForLists> sharedOn) {
        this.sharedOn = sharedOn;
    }

    public void addSharedOn(SharingServiceForLists sharedOn) {
        // Same on-demand creation for sharedOn; adding one service twice stores it twice, because
        // a list keeps duplicates.
        if (this.getSharedOn() == null) this.setSharedOn(new ArrayList<>());
        this.getSharedOn().add(sharedOn);
    }

    public String getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(String whenCreated) {
        this.whenCreated = whenCreated;
    }

    public String getWhenPublished() {
        return whenPublished;
    }

    public void setWhenPublished(String whenPublished) {
        this.whenPublished = whenPublished;
    }

    public ALinks getLinks() {
        return links;
    }

    public void setLinks(ALinks links) {
        this.links = links;
    }

    public AMemberSummary getOwner() {
        return owner;
    }

    public void setOwner(AMemberSummary owner) {
        this.owner = owner;
    }

    public AListIdentifier getClonedFrom() {
        return clonedFrom;
    }

    public void setClonedFrom(AListIdentifier clonedFrom) {
        this.clonedFrom = clonedFrom;
    }

    public List<AListEntrySummary> getPreviewEntries() {
        return previewEntries;
    }

    public void setPreviewEntries(List<AListEntrySummary> previewEntries) {
        this.previewEntries = previewEntries;
    }

    public CommentPolicy getCommentPolicy() {
        return commentPolicy;
    }

    public void setCommentPolicy(CommentPolicy commentPolicy) {
        this.commentPolicy = commentPolicy;
    }

    public SharePolicy getSharePolicy() {
        return sharePolicy;
    }

    public void setSharePolicy(SharePolicy sharePolicy) {
        this.sharePolicy = sharePolicy;
    }

    public AImage getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(AImage backdrop) {
        this.backdrop = backdrop;
    }

    public Double getBackdropFocalPoint() {
        return backdropFocalPoint;
    }

    public void setBackdropFocalPoint(Double backdropFocalPoint) {
        this.backdropFocalPoint = backdropFocalPoint;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}

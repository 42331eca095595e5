/*
 * Body of a list update request, built on ListUpdateForm with ListUpdateEntry as its entry type.
 * Each getter overrides the form's getter and returns the inherited value unchanged. Because of
 * that, reading this request gives exactly what the form holds.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.ListUpdateForm;
import com.zalsanex.controller.form.SharingServiceForLists;
import com.zalsanex.om.CommentPolicy;
import com.zalsanex.om.SharePolicy;

import java.util.List;

/**
 * Unknown JSON properties are skipped during deserialization rather than failing the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListUpdateRequest extends ListUpdateForm<ListUpdateEntry>
        implements APIConstants
{
    @Override public Boolean getPublished()
    {
        return super.getPublished();
    }

    @Override public String getName()
    {
        return super.getName();
    }

    @Override public CommentPolicy getCommentPolicy()
    {
        return super.getCommentPolicy();
    }

    @Override public SharePolicy getSharePolicy()
    {
        return super.getSharePolicy();
    }

    @Override public Boolean getRanked()
    {
        return super.getRanked();
    }

    @Override public String getDescription()
    {
        return super.getDescription();
    }

    @Override public List<String> getTags()
    {
        return super.getTags();
    }

    /**
     * Typed to ListUpdateEntry through the generic parameter, so callers get API entry objects
     * without casting.
     */
    @Override public List<ListUpdateEntry> getEntries()
    {
        return super.getEntries();
    }

    @Override public List<SharingServiceForLists> getShare()
    {
        return super.getShare();
    }

    @Override public List<String> getFilmsToRemove()
    {
        return super.getFilmsToRemove();
    }

    @Override public Integer getVersion()
    {
        return super.getVersion();
    }
}

/*
 * Exposes the list-creation form's fields through overrides that only delegate to ListCreateForm,
 * with ListCreateEntry as the entry type. The fields are publication, name, comment and share
 * policies, ranking, description, tags, entries, clone source, share targets and client context.
 * setEntries is the only setter declared here.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.ListCreateForm;
import com.zalsanex.controller.form.SharingServiceForLists;
import com.zalsanex.om.ClientContext;
import com.zalsanex.om.CommentPolicy;
import com.zalsanex.om.SharePolicy;

import java.util.List;

/*
 * Create a list
 */
public class ListCreationRequest extends ListCreateForm<ListCreateEntry> implements APIConstants {
	
	public boolean isPublished() {
		return super.isPublished();
	}

	public String getName() {
		return super.getName();
	}

	public CommentPolicy getCommentPolicy() {
		return super.getCommentPolicy();
	}

	public SharePolicy getSharePolicy() {
		return super.getSharePolicy();
	}

	public boolean isRanked() {
		return super.isRanked();
	}

	public String getDescription() {
		return super.getDescription();
	}

	public List<String> getTags() {
		return super.getTags();
	}

	public List<ListCreateEntry> getEntries() {
		return super.getEntries();
	}

    public void setEntries(List<ListCreateEntry> entries) {super.setEntries(entries);}

	public String getClonedFrom() {
		return super.getClonedFrom();
	}

    public List<SharingServiceForLists> getShare() {
        return super.getShare();
    }

	public ClientContext getClientContext() {
		return super.getClientContext();
	}
}

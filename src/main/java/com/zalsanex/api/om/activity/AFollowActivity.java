/*
 * Activity selected by the type name "FollowActivity"; the base member field holds the acting
 * member, and followed holds a second member summary.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AMemberSummary;

@JsonTypeName("FollowActivity")
public class AFollowActivity extends AAbstractActivity {

    private AMemberSummary followed;

    @Override
    public String getType() { return super.getType(); }

    public AMemberSummary getFollowed() {
        return followed;
    }

    public void setFollowed(AMemberSummary followed) {
        this.followed = followed;
    }
}

/*
 * Activity selected by the type name "InvitationAcceptedActivity"; it adds an invitor member
 * summary to the base member, timestamp and type fields.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AMemberSummary;

@JsonTypeName("InvitationAcceptedActivity")
public class AInvitationAcceptedActivity extends AAbstractActivity {

    private AMemberSummary invitor;

    @Override
    public String getType() { return super.getType(); }

    public AMemberSummary getInvitor() {
        return invitor;
    }

    public void setInvitor(AMemberSummary invitor) {
        this.invitor = invitor;
    }
}

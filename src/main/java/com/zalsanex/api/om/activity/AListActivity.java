/*
 * Activity selected by the type name "ListActivity"; it carries two list summaries, the list acted
 * on and a second one stored in clonedFrom.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AListSummary;

@JsonTypeName("ListActivity")
public class AListActivity extends AAbstractActivity {

    private AListSummary list;
    private AListSummary clonedFrom;

    @Override
    public String getType() { return super.getType(); }

    public AListSummary getList() {
        return list;
    }

    public void setList(AListSummary list) {
        this.list = list;
    }

    public AListSummary getClonedFrom() {
        return clonedFrom;
    }

    public void setClonedFrom(AListSummary clonedFrom) {
        this.clonedFrom = clonedFrom;
    }
}

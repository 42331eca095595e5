/*
 * Activity for a liked list, selected by the type name "ListLikeActivity"; it extends the like
 * base and carries a list summary.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AListSummary;

@JsonTypeName("ListLikeActivity")
public class AListLikeActivity extends AAbstractLikeActivity {

    private AListSummary list;

    @Override
    public String getType() { return super.getType(); }

    public AListSummary getList() {
        return list;
    }

    public void setList(AListSummary list) {
        this.list = list;
    }
}

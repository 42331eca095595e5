/*
 * Activity that Jackson builds when the type is "DiaryEntryActivity"; it adds the logged entry to
 * the base type, timestamp and member fields.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ALogEntry;
import com.zalsanex.api.om.APIConstants;

@JsonTypeName("DiaryEntryActivity")
public class ADiaryEntryActivity extends AAbstractActivity implements APIConstants {

    private ALogEntry diaryEntry;

    @Override
    public String getType() { return super.getType(); }

    public ALogEntry getDiaryEntry() { return diaryEntry; }

    public void setDiaryEntry(ALogEntry diaryEntry) {
        this.diaryEntry = diaryEntry;
    }
}

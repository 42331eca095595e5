/*
 * Diary part of a log-entry creation request: a diary date kept as a string and a rewatch flag
 * that reads false unless set.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

import javax.ws.rs.DefaultValue;

public class LogEntryCreationRequestDiaryDetails implements APIConstants {

    private String diaryDate;
    @DefaultValue("false") private boolean rewatch;

    // GETTERS AND SETTERS

    public String getDiaryDate() { return diaryDate; }
    public void setDiaryDate(String diaryDate) { this.diaryDate = diaryDate; }

    /**
     * Both accessor names return the same field, so it can be read through either the is or get
     * naming form.
     */
    public boolean isRewatch() { return rewatch; }
    public boolean getRewatch() { return rewatch; }
    public void setRewatch(boolean rewatch) { this.rewatch = rewatch; }

}

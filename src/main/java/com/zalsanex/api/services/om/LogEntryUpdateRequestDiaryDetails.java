/*
 * Diary part of a log-entry patch. Each setter of the date string and the boxed rewatch flag
 * raises its own patch flag, so a field set to null can be told from one never set.
 */
package com.zalsanex.api.services.om;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalsanex.api.om.APIConstants;
import com.xk72.util.CalendarUtils;

import java.text.ParseException;
import java.util.Calendar;

public class LogEntryUpdateRequestDiaryDetails implements APIConstants {

    private boolean patchDiaryDate;
    private boolean patchRewatch;

    private String diaryDate;
    private Boolean rewatch;

    // GETTERS AND SETTERS

    public String getDiaryDate() { return diaryDate; }
    public void setDiaryDate(String diaryDate) {
        this.diaryDate = diaryDate;
        this.patchDiaryDate = true;
    }

    @JsonIgnore
    public Calendar getDiaryDateAsCalendar() throws ParseException { return getDiaryDate() != null ? CalendarUtils.fromISO8601(getDiaryDate()) : null; }

    /**
     * Both accessors return the boxed value, which is null when never set or when set to null.
     */
    public Boolean isRewatch() { return rewatch; }
    public Boolean getRewatch() { return rewatch; }
    public void setRewatch(Boolean rewatch) {
        this.rewatch = rewatch;
        this.patchRewatch = true;
    }

    // FLAG GETTERS

    public boolean patchDiaryDate() { return patchDiaryDate; }
    public boolean patchRewatch() { return patchRewatch; }

}

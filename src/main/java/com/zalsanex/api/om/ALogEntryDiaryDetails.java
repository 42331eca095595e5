package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

/**
 * Serialized as "DiaryDetails" rather than the class name.
 */
@JsonTypeName("DiaryDetails")
public class ALogEntryDiaryDetails 
implements APIConstants, Serializable {

	/** Date of the diary entry. */
	private String diaryDate;
	/** Whether this entry is marked as a rewatch */
	private boolean rewatch;

	public String getDiaryDate() {
		return diaryDate;
	}
	public void setDiaryDate(String diaryDate) {
		this.diaryDate = diaryDate;
	}
	public boolean isRewatch() {
		return rewatch;
	}
	public void setRewatch(boolean rewatch) {
		this.rewatch = rewatch;
	}



}

/*
 * Holds four non-null ReleaseDate values for the diary day, week, month and year.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.model.ReleaseDate

interface RequestLogEntryPeriod: RequestFilter {

    var diaryDay: ReleaseDate
    var diaryWeek: ReleaseDate
    var diaryMonth: ReleaseDate
    var diaryYear: ReleaseDate

}

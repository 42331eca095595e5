/*
 * Emitted when a report is rejected or its request fails.
 */
package com.zalsanex.zalsanex.ui.activities.shared

class UGCReportEventFailure : UGCReportEvent()

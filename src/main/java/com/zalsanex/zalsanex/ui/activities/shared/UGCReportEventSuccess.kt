/*
 * Emitted when the server accepts a report with status 204.
 */
package com.zalsanex.zalsanex.ui.activities.shared

class UGCReportEventSuccess : UGCReportEvent()

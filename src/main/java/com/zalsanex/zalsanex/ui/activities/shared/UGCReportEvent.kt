/*
 * Base type for the outcome events emitted after a content report.
 */
package com.zalsanex.zalsanex.ui.activities.shared

sealed class UGCReportEvent

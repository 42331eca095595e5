/*
 * Closed base type for list screen events, enabling exhaustive handling.
 */
package com.zalsanex.zalsanex.ui.activities.list

sealed class ListViewEvent

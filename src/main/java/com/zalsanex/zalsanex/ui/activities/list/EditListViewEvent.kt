/*
 * Sealed base for these view events, so a when over them can be exhaustive.
 */
package com.zalsanex.zalsanex.ui.activities.list

sealed class EditListViewEvent

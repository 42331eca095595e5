/*
 * Sealed root, so a when over its cases can be exhaustive.
 */
package com.zalsanex.zalsanex.ui.activities.list

sealed class StringResultType

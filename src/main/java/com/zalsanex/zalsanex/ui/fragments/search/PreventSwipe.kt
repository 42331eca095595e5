/*
 * Marker interface with no members, declaring no behaviour of its own.
 */
package com.zalsanex.zalsanex.ui.fragments.search

interface PreventSwipe

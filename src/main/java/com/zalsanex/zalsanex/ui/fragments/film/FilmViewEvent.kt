/*
 * Sealed root for film screen events, with no subtypes declared here.
 */
package com.zalsanex.zalsanex.ui.fragments.film

sealed class FilmViewEvent {
}

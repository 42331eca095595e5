/*
 * Declares an empty film nanogenres fragment class with no members.
 */
package com.zalsanex.zalsanex.ui.fragments.film

class FilmNanogenresFragment

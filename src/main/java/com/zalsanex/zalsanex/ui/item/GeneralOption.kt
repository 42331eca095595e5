/*
 * Fixed general filter choices, each with its display title.
 */
package com.zalsanex.zalsanex.ui.item

enum class GeneralOption(val title: String) {
    ANY("Any"),
    FILMS_NOT_ON_ANY_SERVICE("Films not on any service");
}

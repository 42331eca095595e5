/*
 * Holds a remember-sort flag; unlike most of these interfaces, it does not extend RequestFilter.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestRememberSort {
    var rememberSort: Boolean
}

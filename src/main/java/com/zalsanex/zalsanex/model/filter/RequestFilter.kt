/*
 * Empty marker interface with no members, used here as a common supertype.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestFilter

/*
 * Enumerates the single filter a lists query can request, NoDuplicateMembers.
 */
package com.zalsanex.api.services.om;

public enum ListFilterEnum
{
    NoDuplicateMembers
}

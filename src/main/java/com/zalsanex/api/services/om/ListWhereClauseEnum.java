/*
 * Enumerates the clauses a lists query can combine through ListsRequest's where set.
 */
package com.zalsanex.api.services.om;

public enum ListWhereClauseEnum
{
    Clean,
    Published,
    NotPublished,
    NotPublishedOrShared,
    SharedAnyone,
    SharedFriends,
    Owned, ;
}

/*
 * Enumerates the three member relationships a lists query can select; ListsRequest defaults to
 * Owner.
 */
package com.zalsanex.api.services.om;

public enum ListMemberRelationship
{
    Owner,
    Liked,
    Accessed,
    ;
}

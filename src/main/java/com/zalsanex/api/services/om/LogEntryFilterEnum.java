/*
 * Values for the filter query parameter of LogEntriesRequest; it has one constant,
 * NoDuplicateMembers.
 */
package com.zalsanex.api.services.om;

public enum LogEntryFilterEnum {

    NoDuplicateMembers

}

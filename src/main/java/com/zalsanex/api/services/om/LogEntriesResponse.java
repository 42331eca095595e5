/*
 * Paginated response whose items are log entries; getItems returns the superclass list.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.ALogEntry;

import java.util.List;

public class LogEntriesResponse extends AbstractPaginatedResponse<ALogEntry> {

    @Override public List<ALogEntry> getItems() { return super.getItems(); }

}

/*
 * A plain holder for a list of APronoun items with no paging; items stays null until it is set.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APronoun;

import java.util.List;

public class PronounsResponse {

    private List<APronoun> items;

    public List<APronoun> getItems() {
        return items;
    }

    public void setItems(List<APronoun> items) {
        this.items = items;
    }
}

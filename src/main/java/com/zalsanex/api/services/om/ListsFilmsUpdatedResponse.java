/*
 * Plain holder for a list of list additions; items is null until setItems is called.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AListAddition;

import java.util.List;

public class ListsFilmsUpdatedResponse
{
    private List<AListAddition> items;

    public List<AListAddition> getItems()
    {
        return items;
    }

    public void setItems(List<AListAddition> items)
    {
        this.items = items;
    }
}

/*
 * Represents one entry change inside a list update and reuses the form class's fields. Every
 * getter here overrides the superclass one and returns its value unchanged, so behaviour matches
 * ListUpdateEntryForm exactly.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.controller.form.ListUpdateEntryForm;

public class ListUpdateEntry extends ListUpdateEntryForm implements APIConstants
{
    public @Override String getFilm()
    {
        return super.getFilm();
    }

    public @Override Integer getPosition()
    {
        return super.getPosition();
    }

    public @Override Integer getNewPosition()
    {
        return super.getNewPosition();
    }

    public @Override Action getAction()
    {
        return super.getAction();
    }

    public @Override String getNotes()
    {
        return super.getNotes();
    }

    public @Override Boolean isContainsSpoilers()
    {
        return super.isContainsSpoilers();
    }
}

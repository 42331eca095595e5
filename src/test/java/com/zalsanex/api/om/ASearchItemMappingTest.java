/*
 * Checks that Jackson, asked for the abstract search item type, uses the type property to build
 * the film subclass. It also checks that the property still reads back through getType and that
 * the nested film is mapped.
 */
package com.zalsanex.api.om;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalsanex.api.om.search.AAbstractSearchItem;
import com.zalsanex.api.om.search.AFilmSearchItem;
import com.zalsanex.api.services.om.SearchResultType;

import org.junit.Test;

public class ASearchItemMappingTest {

    @Test
    public void typePropertyPicksTheSubclassAndStaysReadable() throws Exception {
        AAbstractSearchItem item = new ObjectMapper().readValue(
                "{\"type\":\"FilmSearchItem\",\"score\":1.5,\"film\":{\"id\":\"f1\",\"name\":\"Heat\"}}",
                AAbstractSearchItem.class);
        // An exact class comparison, so a further subclass of the film item would also fail.
        assertEquals(AFilmSearchItem.class, item.getClass());
        assertEquals(SearchResultType.FilmSearchItem, item.getType());
        assertEquals("Heat", ((AFilmSearchItem) item).getFilm().getName());
    }
}

/*
 * Activity selected by the type name "StoryActivity"; it adds a story summary to the base type,
 * timestamp and member fields.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AStorySummary;

@JsonTypeName("StoryActivity")
public class AStoryActivity extends AAbstractActivity {

    private AStorySummary story;

    @Override
    public String getType() { return super.getType(); }

    public AStorySummary getStory() {
        return story;
    }

    public void setStory(AStorySummary story) {
        this.story = story;
    }
}

package com.elvibex.office.viewer.allfilereader.Model;

/**
 * One recently opened tool: its Globals.ActivityTags tag and its shown name. Stored as JSON.
 */
public class RecentOpenClassObject {
    private String tag;
    private String name;

    public RecentOpenClassObject(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}

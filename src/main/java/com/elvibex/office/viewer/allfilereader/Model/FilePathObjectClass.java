package com.elvibex.office.viewer.allfilereader.Model;

/**
 * One file found on storage: its path and whether it is selected in a list.
 */
public class FilePathObjectClass {
    private String filePath;
    private boolean selected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

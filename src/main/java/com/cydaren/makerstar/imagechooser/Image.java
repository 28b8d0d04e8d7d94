package com.cydaren.makerstar.imagechooser;

/**
 * A local picture: its file path and whether it is picked.
 */
public class Image {
    private String path;
    private boolean select;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

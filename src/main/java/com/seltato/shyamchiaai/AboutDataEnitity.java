/*
 * Plain holder filled through its setters and read through its getters; JobsTest expects
 * AboutFragment.getAboutData to take the title from an entry's name and the path from its path.
 */
package com.seltato.shyamchiaai;

/**
 * An entry of the About tab's other-apps list: its title, its description and its
 * package id (path).
 */
public class AboutDataEnitity {
    private String title;
    private String description;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

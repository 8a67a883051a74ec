package com.seltato.shyamchiaai;

/**
 * An entry of the About tab's other-apps list: its title, its description (countryName) and its
 * package id (path).
 */
public class AboutDataEnitity {
    private String title;
    private String countryName;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

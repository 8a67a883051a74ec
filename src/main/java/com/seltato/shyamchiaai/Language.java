/*
 * Immutable value; toString returns name so an ArrayAdapter shows it, and the rest of the code
 * matches languages by code, not by object.
 */
package com.seltato.shyamchiaai;

/**
 * A language of the chapters: its code, the name the Languages tab shows, and its writing direction.
 */
public class Language {
    public final String code;
    public final String name;
    public final boolean rightToLeft;

    public Language(String code, String name, boolean rightToLeft) {
        this.code = code;
        this.name = name;
        this.rightToLeft = rightToLeft;
    }

    @Override
    public String toString() {
        return name;
    }
}

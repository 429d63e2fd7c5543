package com.ralnevia.taxiweb.dialogs;

/**
 * Звуковой файл и его название
 */
public class AudioClass {
    public String ogg;
    public String name;

    /**
     * Stores both values exactly as given, including null.
     */
    public AudioClass(String ogg, String name) {
        this.ogg = ogg;
        this.name = name;
    }
}

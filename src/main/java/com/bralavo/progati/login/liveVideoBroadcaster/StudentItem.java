package com.bralavo.progati.login.liveVideoBroadcaster;

/**
 * A student who joined the live class: name, id, image path (relative to the base url) and
 * "section-roll".
 */
public class StudentItem {
    private final String name;
    private final String id;
    private final String image;
    private final String roll;

    public StudentItem(String name, String id, String image, String roll) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.roll = roll;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getRoll() {
        return roll;
    }
}

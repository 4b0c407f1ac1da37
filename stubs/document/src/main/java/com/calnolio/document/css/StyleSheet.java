// Plain stand-in for the host platform: a named style sheet of the UI session.
package com.calnolio.document.css;

public class StyleSheet {
    private final String name;

    public StyleSheet(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

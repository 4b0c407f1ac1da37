// Plain stand-in for the host platform: a row label that is a plain name.
package com.calnolio.fi_report;

public final class NameRowLabel {

    private final String name;

    private NameRowLabel(String name) {
        this.name = name;
    }

    public static NameRowLabel of(String name) {
        return new NameRowLabel(name);
    }

    @Override
    public String toString() {
        return name;
    }
}

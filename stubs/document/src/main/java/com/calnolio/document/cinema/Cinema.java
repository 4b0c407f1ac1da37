// Plain stand-in for the host platform: the current UI session.
package com.calnolio.document.cinema;

import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.document.css.StyleSheet;

public final class Cinema {
    private static final Cinema CURRENT = new Cinema();
    private final WOptional<StyleSheet> css = WOptional.of();

    private Cinema() {
    }

    public static Cinema current() {
        return CURRENT;
    }

    public WOptional<StyleSheet> css() {
        return css;
    }
}

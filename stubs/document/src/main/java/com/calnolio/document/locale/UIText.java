// Plain stand-in for the host platform: marks display text and its language.
package com.calnolio.document.locale;

public @interface UIText {

    Language value();

    enum Language {
        EN
    }
}

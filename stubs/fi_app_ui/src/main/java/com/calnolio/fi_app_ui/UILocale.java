// Plain stand-in for the host platform: English UI texts, with %s/%1$s placeholders filled in.
package com.calnolio.fi_app_ui;

public final class UILocale {

    private UILocale() {
    }

    public static String translate_en(String format, Object... args) {
        return String.format(format, args);
    }
}

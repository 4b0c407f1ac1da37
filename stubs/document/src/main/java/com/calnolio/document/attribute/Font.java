// Plain stand-in for the host platform: font settings.
package com.calnolio.document.attribute;

public final class Font {
    public enum Weight { NORMAL, BOLD }
}

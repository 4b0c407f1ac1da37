// Plain stand-in for the host platform: popup window settings.
package com.calnolio.document.element.window;

public final class Popup {
    public enum ShowPolicy { RIGHT_OF_OWNER }
}

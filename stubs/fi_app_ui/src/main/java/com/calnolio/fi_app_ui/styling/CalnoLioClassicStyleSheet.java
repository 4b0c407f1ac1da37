// Plain stand-in for the host platform: the classic style sheet of the fi apps.
package com.calnolio.fi_app_ui.styling;

import com.calnolio.document.css.StyleSheet;

public class CalnoLioClassicStyleSheet {

    public StyleSheet build() {
        return new StyleSheet("CalnoLio classic");
    }
}

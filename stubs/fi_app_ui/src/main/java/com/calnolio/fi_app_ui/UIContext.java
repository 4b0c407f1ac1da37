// Plain stand-in for the host platform: the UI session context handed to the selection fields.
package com.calnolio.fi_app_ui;

public class UIContext {
}

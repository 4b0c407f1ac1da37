// Plain stand-in for the host platform: the component factory of the user's session (the host puts one into the Context).
package com.calnolio.fi_app_ui.components.factory;

public class PreferencesComponentFactory extends ComponentFactory {
}

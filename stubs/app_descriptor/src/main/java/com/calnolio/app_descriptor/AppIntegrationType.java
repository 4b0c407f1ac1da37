// Plain stand-in for the host platform: how an app plugs into the host.
package com.calnolio.app_descriptor;

public enum AppIntegrationType {
    CONSOLIDATION_ASSISTANT
}

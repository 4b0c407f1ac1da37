// Plain stand-in for the host platform: the kind of an app component.
package com.calnolio.app_descriptor;

public enum ComponentType {
    CLIENT, INSTALLATION, WORKER
}

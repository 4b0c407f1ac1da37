// Plain stand-in for the host platform: the service through which an app describes itself.
package com.calnolio.app_descriptor;

public interface AppDescriptorService {

    AppDescriptor providedAppDescriptor();
}

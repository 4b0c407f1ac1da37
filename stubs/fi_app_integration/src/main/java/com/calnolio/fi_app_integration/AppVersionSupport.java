// Plain stand-in for the host platform: the version of the app a component belongs to, read from the app descriptors.
package com.calnolio.fi_app_integration;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;

import java.util.ServiceLoader;

public final class AppVersionSupport {

    private AppVersionSupport() {
    }

    /** The version of the app whose descriptor names the component's class. */
    public static AppVersion getAppVersion(Object component) {
        String className = component.getClass().getName();
        for (AppDescriptorService service : ServiceLoader.load(AppDescriptorService.class)) {
            AppDescriptor app = service.providedAppDescriptor();
            for (AppDescriptor.ComponentDescriptor descriptor : app.components()) {
                for (AppDescriptor.EntryPoint entryPoint : descriptor.entryPoints()) {
                    if (entryPoint.className().equals(className)) {
                        return app.version();
                    }
                }
            }
        }
        throw new IllegalStateException("No app descriptor names " + className);
    }
}

// Plain stand-in for the host platform: a service that opens the resources of one module.
package com.calnolio.base.io.resource;

import java.io.InputStream;
import java.util.function.Function;

public class ResourceLoader {

    private final String moduleName;
    private final Function<String, InputStream> opener;

    protected ResourceLoader(String moduleName, Function<String, InputStream> opener) {
        this.moduleName = moduleName;
        this.opener = opener;
    }

    public String moduleName() {
        return moduleName;
    }

    /** The resource at that path of the module, or null. */
    public InputStream open(String path) {
        return opener.apply(path);
    }
}

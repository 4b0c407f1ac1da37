/*
 * Supplies this module's resource loader by passing the base package name and this class's
 * getResourceAsStream, so lookups resolve against this module's own resources.
 */
package com.calnolio.fi_app.profitlossca_server._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

    public _ResourceLoader() {
        super("com.calnolio.fi_app.profitlossca_server", _ResourceLoader.class::getResourceAsStream);
    }

}

/*
 * Registers a resource loader under this module's name that opens each resource through this
 * class's own getResourceAsStream.
 */
package com.calnolio.fi_app.investincomeelim_shared._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {
    public _ResourceLoader() {
        super("com.calnolio.fi_app.investincomeelim_shared", _ResourceLoader.class::getResourceAsStream);
    }
}

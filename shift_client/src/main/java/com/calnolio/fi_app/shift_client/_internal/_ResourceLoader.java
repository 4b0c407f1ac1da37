/*
 * Registers a resource loader under the shift_client package name that reads resources through
 * this class's own getResourceAsStream.
 */
package com.calnolio.fi_app.shift_client._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

    public _ResourceLoader() {
        super("com.calnolio.fi_app.shift_client", _ResourceLoader.class::getResourceAsStream);
    }
}

/*
 * Supplies the resource framework with a loader bound to this module's name that reads streams
 * through this class's lookup.
 */
package com.calnolio.fi_app.shift_shared._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {
    public _ResourceLoader() {
        super("com.calnolio.fi_app.shift_shared", _ResourceLoader.class::getResourceAsStream);
    }
}

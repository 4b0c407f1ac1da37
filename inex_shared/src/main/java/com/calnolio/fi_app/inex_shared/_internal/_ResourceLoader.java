/*
 * Supplies the platform with a resource loader for the inex_shared module name that opens
 * resources through this class's getResourceAsStream.
 */
package com.calnolio.fi_app.inex_shared._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

	public _ResourceLoader() {
		super("com.calnolio.fi_app.inex_shared", _ResourceLoader.class::getResourceAsStream);
	}

}

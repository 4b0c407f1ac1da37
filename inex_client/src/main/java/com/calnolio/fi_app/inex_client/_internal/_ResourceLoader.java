/*
 * Supplies a ResourceLoader bound to the com.calnolio.fi_app.inex_client name, which reads
 * resources through this class's getResourceAsStream.
 */
package com.calnolio.fi_app.inex_client._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

	public _ResourceLoader() {
		super("com.calnolio.fi_app.inex_client", _ResourceLoader.class::getResourceAsStream);
	}
}

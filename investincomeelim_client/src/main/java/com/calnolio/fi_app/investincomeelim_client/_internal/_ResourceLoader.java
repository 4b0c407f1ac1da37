/*
 * Supplies a resource loader bound to this client's package name that reads resources through this
 * class's getResourceAsStream.
 */
package com.calnolio.fi_app.investincomeelim_client._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

	public _ResourceLoader() {
		super("com.calnolio.fi_app.investincomeelim_client", _ResourceLoader.class::getResourceAsStream);
	}
}

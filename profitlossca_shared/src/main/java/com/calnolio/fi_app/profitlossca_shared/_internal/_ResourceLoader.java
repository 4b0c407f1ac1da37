/*
 * Registers a resource loader for this module's package name that reads resources through this
 * class's own getResourceAsStream.
 */
package com.calnolio.fi_app.profitlossca_shared._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@SuppressWarnings("unused")
@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {
  public _ResourceLoader() {
    super("com.calnolio.fi_app.profitlossca_shared", _ResourceLoader.class::getResourceAsStream);
  }
}

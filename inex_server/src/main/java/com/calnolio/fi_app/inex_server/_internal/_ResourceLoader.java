/*
 * Resource loader for the inex_server package, reading resources through this class's
 * getResourceAsStream and offered as a service.
 */
package com.calnolio.fi_app.inex_server._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

  public _ResourceLoader() {
    super("com.calnolio.fi_app.inex_server", _ResourceLoader.class::getResourceAsStream);
  }

}

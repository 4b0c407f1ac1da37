package com.calnolio.fi_app.profitlossca_client._internal;

import com.calnolio.base.io.resource.ResourceLoader;
import com.calnolio.base.superjava.EnhancedBySuperJava;

/**
 * Instances of the class {@code _ResourceLoader} allow resources of this application to be loaded.
 */
@EnhancedBySuperJava
public final class _ResourceLoader extends ResourceLoader {

  /**
   * Initializes this instance.
   */
  public _ResourceLoader() {
    // The name matches the module declaration, and resolving through this class keeps lookups
    // inside this module.
    super("com.calnolio.fi_app.profitlossca_client", _ResourceLoader.class::getResourceAsStream);
  }
}

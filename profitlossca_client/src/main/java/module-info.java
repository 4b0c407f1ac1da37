/**
 * Declares the client module, its dependencies, reflective access to the v1 package and the
 * resource loader it provides.
 */
module com.calnolio.fi_app.profitlossca_client {
  requires com.calnolio.app_base;
  requires com.calnolio.app_shared_common;
  requires com.calnolio.app_client_base;
  requires com.calnolio.fi_app_ui;
  requires com.calnolio.document;
  requires com.calnolio.fi_api;
  requires com.calnolio.component;
  requires com.calnolio.fi_app.profitlossca_shared;
  requires com.calnolio.fi_app_shared;
  requires com.calnolio.fi_app_integration;
  requires annotations;
  opens com.calnolio.fi_app.profitlossca_client.v1;
  // Registers _ResourceLoader, so ServiceLoader lookups for ResourceLoader can find this module's
  // resources.
  provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.profitlossca_client._internal._ResourceLoader;
}

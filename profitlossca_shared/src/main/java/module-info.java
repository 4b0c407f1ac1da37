/**
 * Declares the shared module. It exports the data model and UI packages and, through provides
 * clauses, registers the resource loader, the app descriptor service and a _ScottysAgent
 * implementation as services.
 */
module com.calnolio.fi_app.profitlossca_shared {
  requires com.calnolio.app_shared_common;
  requires com.calnolio.app_descriptor;
  requires com.calnolio.fi_app_shared;
  requires com.calnolio.fi_app_ui;
  requires com.calnolio.fi_api;
  requires annotations;

  requires com.calnolio.fi_app_integration;

  exports com.calnolio.fi_app.profitlossca_shared.datamodel;

  exports com.calnolio.fi_app.profitlossca_shared.ui;

  // Providers registered this way are found through the Java service loader, not by direct
  // reference from other modules.
  provides com.calnolio.base.io.resource.ResourceLoader with
      com.calnolio.fi_app.profitlossca_shared._internal._ResourceLoader;

  provides com.calnolio.app_descriptor.AppDescriptorService with
      com.calnolio.fi_app.profitlossca_shared.ProfitLossAppDescriptorService;

  provides com.calnolio.base.scotty.underthehood.ScottysAgent with
      com.calnolio.fi_app.profitlossca_shared.datamodel._ScottysAgent;
}

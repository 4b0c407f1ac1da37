/**
 * Declares the inex_shared module, its required modules and the three packages it exports. Through
 * provides clauses it offers three service implementations to modules that look up those service
 * types: the resource loader, the app descriptor service and the Scotty agent.
 */
module com.calnolio.fi_app.inex_shared {
	requires com.calnolio.app_shared_common;
	requires com.calnolio.app_descriptor;
	requires com.calnolio.fi_app_shared;
	requires com.calnolio.fi_app_integration;
	requires com.calnolio.fi_api;
	requires annotations;
	exports com.calnolio.fi_app.inex_shared;
	exports com.calnolio.fi_app.inex_shared.datamodel;
	exports com.calnolio.fi_app.inex_shared.ui;
	provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.inex_shared._internal._ResourceLoader;
	provides com.calnolio.app_descriptor.AppDescriptorService with com.calnolio.fi_app.inex_shared.InexAppDescriptorService;
	provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.fi_app.inex_shared.datamodel._ScottysAgent;
}

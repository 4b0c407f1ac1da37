/**
 * Declares the client module of the investment income assistant: its required modules, reflective
 * access to the v1 package, and the ResourceLoader service provided by _ResourceLoader.
 */
module com.calnolio.fi_app.investincomeelim_client {
	requires com.calnolio.app_base;
	requires com.calnolio.app_shared_common;
	requires com.calnolio.app_client_base;
	requires com.calnolio.fi_app_ui;
	requires com.calnolio.fi_app_shared;
	requires com.calnolio.fi_app_integration;
	requires com.calnolio.document;
	requires com.calnolio.fi_api;
	requires com.calnolio.component;
	requires com.calnolio.fi_app.investincomeelim_shared;
	requires annotations;

	opens com.calnolio.fi_app.investincomeelim_client.v1;

	provides com.calnolio.base.io.resource.ResourceLoader
		with com.calnolio.fi_app.investincomeelim_client._internal._ResourceLoader;
}

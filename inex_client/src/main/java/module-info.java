/**
 * Declares the inex_client module's dependencies, opens the v1 and v2 entry-point packages to
 * run-time reflection, and registers _ResourceLoader as a ResourceLoader service provider for
 * ServiceLoader lookup.
 */
module com.calnolio.fi_app.inex_client {
	requires com.calnolio.app_base;
	requires com.calnolio.app_shared_common;
	requires com.calnolio.app_client_base;
	requires com.calnolio.fi_app_ui;
	requires com.calnolio.document;
	requires com.calnolio.component;
	requires com.calnolio.fi_api;
	requires com.calnolio.fi_app.inex_shared;
	requires com.calnolio.fi_app_shared;

	requires annotations;

	opens com.calnolio.fi_app.inex_client.v1;
	opens com.calnolio.fi_app.inex_client.v2;

	provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.inex_client._internal._ResourceLoader;
}

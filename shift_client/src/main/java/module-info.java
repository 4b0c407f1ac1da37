/**
 * Declares the shift client module, which depends on the shared shift model and UI libraries,
 * opens its v1 package and provides its resource loader as a service.
 */
module com.calnolio.fi_app.shift_client {
    requires com.calnolio.app_base;
    requires com.calnolio.app_shared_common;
    requires com.calnolio.app_client_base;

    requires com.calnolio.fi_app_ui;
    requires com.calnolio.fi_app_shared;

    requires com.calnolio.document;
    requires com.calnolio.fi_api;
    requires com.calnolio.component;
    requires com.calnolio.fi_app.shift_shared;
    requires annotations;

    opens com.calnolio.fi_app.shift_client.v1;

    provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.shift_client._internal._ResourceLoader;
}

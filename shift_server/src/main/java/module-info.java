/**
 * Declares the shift server module: it opens the script and installation packages for reflective
 * access and provides its resource loader as the ResourceLoader service.
 */
module com.calnolio.fi_app.shift_server {
    requires com.calnolio.fi_app.shift_shared;
    requires com.calnolio.fi_app_integration;
    requires com.calnolio.fi_api;

    requires com.calnolio.app_base;
    requires com.calnolio.app_shared_common;
    requires com.calnolio.fi_app_shared;

    requires annotations;

    opens com.calnolio.fi_app.shift_server.v1;
    opens com.calnolio.fi_app.shift_server.installation;

    provides com.calnolio.base.io.resource.ResourceLoader
            with com.calnolio.fi_app.shift_server._internal._ResourceLoader;
}

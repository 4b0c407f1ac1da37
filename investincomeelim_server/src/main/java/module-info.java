/**
 * Declares the server module's dependencies and opens the v1 and installation packages for
 * reflective access.
 */
module com.calnolio.fi_app.investincomeelim_server {

    requires annotations;

    requires com.calnolio.app_base;
    requires com.calnolio.app_shared_common;

    requires com.calnolio.fi_app_shared;
    requires com.calnolio.fi_app_integration;
    requires com.calnolio.fi_report;
    requires com.calnolio.fi_api;
    requires com.calnolio.fi_app.investincomeelim_shared;

    opens com.calnolio.fi_app.investincomeelim_server.v1;
    opens com.calnolio.fi_app.investincomeelim_server.installation;
    // Registers _ResourceLoader as a ResourceLoader service, so service lookups can find this
    // module's resources.
    provides com.calnolio.base.io.resource.ResourceLoader with
            com.calnolio.fi_app.investincomeelim_server._internal._ResourceLoader;

}

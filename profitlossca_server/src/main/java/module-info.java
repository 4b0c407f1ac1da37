/**
 * Declares the server module's dependencies and opens the v1 and installation packages to
 * reflective access at run time.
 */
module com.calnolio.fi_app.profitlossca_server {
    requires com.calnolio.app_base;
    requires com.calnolio.app_shared_common;
    requires com.calnolio.fi_app.profitlossca_shared;
    requires com.calnolio.fi_app_shared;
    requires com.calnolio.fi_app_integration;
    requires com.calnolio.fi_report;
    requires annotations;
    requires com.calnolio.fi_api;
    
    opens com.calnolio.fi_app.profitlossca_server.v1;
    opens com.calnolio.fi_app.profitlossca_server.installation;
    
    // Registering the loader here lets ServiceLoader find it through the ResourceLoader service
    // type.
    provides com.calnolio.base.io.resource.ResourceLoader
        with com.calnolio.fi_app.profitlossca_server._internal._ResourceLoader;
}

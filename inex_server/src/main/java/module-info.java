/**
 * Declares the inex_server module and its dependencies, and registers _ResourceLoader as its
 * ResourceLoader service.
 */
module com.calnolio.fi_app.inex_server {
    
    requires com.calnolio.app_base;
    requires com.calnolio.app_shared_common;
    requires com.calnolio.fi_app.inex_shared;
    requires com.calnolio.fi_app_shared;
    requires com.calnolio.fi_app_integration;
    requires com.calnolio.fi_report;
    requires annotations;
    requires com.calnolio.fi_api;
    
    // These three packages are opened for deep reflection at run time.
    opens com.calnolio.fi_app.inex_server.v1;
    opens com.calnolio.fi_app.inex_server.v2;
    opens com.calnolio.fi_app.inex_server.installation;
    
    provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.inex_server._internal._ResourceLoader;
    
}

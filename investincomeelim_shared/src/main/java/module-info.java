/**
 * Declares the shared module, exporting its root, datamodel and ui packages, and registers three
 * service implementations, for ResourceLoader, AppDescriptorService and ScottysAgent, so consumers
 * looking these services up through ServiceLoader can find them.
 */
module com.calnolio.fi_app.investincomeelim_shared {
    exports com.calnolio.fi_app.investincomeelim_shared;
    exports com.calnolio.fi_app.investincomeelim_shared.datamodel;
    exports com.calnolio.fi_app.investincomeelim_shared.ui;

    requires com.calnolio.app_shared_common;
    requires com.calnolio.app_descriptor;
    requires com.calnolio.fi_app_shared;
    requires com.calnolio.fi_api;
    requires annotations;
    requires com.calnolio.fi_app_integration;

    provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.investincomeelim_shared._internal._ResourceLoader;
    provides com.calnolio.app_descriptor.AppDescriptorService with com.calnolio.fi_app.investincomeelim_shared.InvestIncomeAppDescriptorService;
    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.fi_app.investincomeelim_shared.datamodel._ScottysAgent;
}

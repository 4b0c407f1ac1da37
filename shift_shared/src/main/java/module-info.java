/**
 * Declares what this shared module needs, which packages other modules may use, and which service
 * implementations it registers for lookup.
 */
module com.calnolio.fi_app.shift_shared {
    requires com.calnolio.app_shared_common;
    requires com.calnolio.app_descriptor;
    requires com.calnolio.fi_app_shared;
    requires com.calnolio.fi_api;
    requires annotations;
    requires com.calnolio.fi_app_integration;

    exports com.calnolio.fi_app.shift_shared;
    exports com.calnolio.fi_app.shift_shared.datamodel;
    exports com.calnolio.fi_app.shift_shared.ui;

    // ServiceLoader creates providers through a public no-argument constructor, which both classes
    // shown here have.
    provides com.calnolio.base.io.resource.ResourceLoader with com.calnolio.fi_app.shift_shared._internal._ResourceLoader;
    provides com.calnolio.app_descriptor.AppDescriptorService with com.calnolio.fi_app.shift_shared.ShiftAppDescriptorService;
    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.fi_app.shift_shared.datamodel._ScottysAgent;
}

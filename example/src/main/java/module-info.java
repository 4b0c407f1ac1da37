// The example host: finds the apps through their descriptors; the app modules are resolved at run time (--add-modules ALL-MODULE-PATH).
module com.calnolio.fi_app.example {
    requires com.calnolio.app_descriptor;
    requires com.calnolio.app_client_base;
    requires com.calnolio.fi_app_shared;

    // Without this uses clause, ServiceLoader.load in this named module would throw instead of
    // returning the descriptor providers.
    uses com.calnolio.app_descriptor.AppDescriptorService;
}

// Plain stand-in for the proprietary host platform's module com.calnolio.fi_app_integration.
module com.calnolio.fi_app_integration {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    requires transitive com.calnolio.fi_api;
    requires com.calnolio.app_descriptor;
    exports com.calnolio.fi_app_integration;
    exports com.calnolio.fi_app_integration.dto;

    uses com.calnolio.app_descriptor.AppDescriptorService;
}

// Plain stand-in for the proprietary host platform's module com.calnolio.app_client_base.
module com.calnolio.app_client_base {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    requires transitive com.calnolio.component;
    exports com.calnolio.app_client_base;
}

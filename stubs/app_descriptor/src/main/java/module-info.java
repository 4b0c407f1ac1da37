// Plain stand-in for the proprietary host platform's module com.calnolio.app_descriptor.
module com.calnolio.app_descriptor {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    exports com.calnolio.app_descriptor;
}

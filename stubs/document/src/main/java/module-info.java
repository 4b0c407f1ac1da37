// Plain stand-in for the proprietary host platform's module com.calnolio.document.
module com.calnolio.document {
    requires transitive com.calnolio.app_base;
    exports com.calnolio.document.locale;
    exports com.calnolio.document.element.component;
    exports com.calnolio.document.element.window;
    exports com.calnolio.document.attribute;
    exports com.calnolio.document.css;
    exports com.calnolio.document.layout;
    exports com.calnolio.document.cinema;
}

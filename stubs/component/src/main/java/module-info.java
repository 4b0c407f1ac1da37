// Plain stand-in for the proprietary host platform's module com.calnolio.component.
module com.calnolio.component {
    requires transitive com.calnolio.document;
    exports com.calnolio.component.container.base;
    exports com.calnolio.component.container.book.paragraph;
    exports com.calnolio.component.container.window;
    exports com.calnolio.component.control;
    exports com.calnolio.component.control.button;
    exports com.calnolio.component.control.combobox;
    exports com.calnolio.component.control.listview;
    exports com.calnolio.component.control.message;
    exports com.calnolio.component.view;
}

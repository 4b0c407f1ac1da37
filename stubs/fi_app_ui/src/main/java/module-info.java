// Plain stand-in for the proprietary host platform's module com.calnolio.fi_app_ui.
module com.calnolio.fi_app_ui {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    requires transitive com.calnolio.component;
    requires transitive com.calnolio.fi_api;
    requires transitive com.calnolio.fi_app_integration;
    exports com.calnolio.fi_app_ui;
    exports com.calnolio.fi_app_ui.components;
    exports com.calnolio.fi_app_ui.components.factory;
    exports com.calnolio.fi_app_ui.components.listeditor;
    exports com.calnolio.fi_app_ui.components.messagestrips;
    exports com.calnolio.fi_app_ui.components.projectors;
    exports com.calnolio.fi_app_ui.components.selectionfields;
    exports com.calnolio.fi_app_ui.components.validators;
    exports com.calnolio.fi_app_ui.datamodel;
    exports com.calnolio.fi_app_ui.elementfilter;
    exports com.calnolio.fi_app_ui.format;
    exports com.calnolio.fi_app_ui.input;
    exports com.calnolio.fi_app_ui.styling;

    provides com.calnolio.base.scotty.underthehood.ScottysAgent
            with com.calnolio.fi_app_ui.datamodel.CategoryTableEntryAgent;
}

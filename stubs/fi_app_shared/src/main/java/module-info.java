// Plain stand-in for the proprietary host platform's module com.calnolio.fi_app_shared.
module com.calnolio.fi_app_shared {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    requires transitive com.calnolio.component;
    requires transitive com.calnolio.fi_api;
    requires transitive com.calnolio.fi_app_integration;
    requires transitive com.calnolio.fi_report;
    requires transitive com.calnolio.fi_app_ui;
    exports com.calnolio.fi_app_shared.app;
    exports com.calnolio.fi_app_shared.assistant;
    exports com.calnolio.fi_app_shared.assistant.dependency;
    exports com.calnolio.fi_app_shared.shared;
    exports com.calnolio.fi_app_shared.shared.components;
    exports com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

    provides com.calnolio.base.scotty.underthehood.ScottysAgent
            with com.calnolio.fi_app_shared.shared.datamodel.deviating_values.DeviatingValuesAgent;
}

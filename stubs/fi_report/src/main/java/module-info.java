// Plain stand-in for the proprietary host platform's module com.calnolio.fi_report.
module com.calnolio.fi_report {
    requires transitive com.calnolio.fi_api;
    exports com.calnolio.fi_report;
}

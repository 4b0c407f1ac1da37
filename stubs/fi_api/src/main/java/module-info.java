// Plain stand-in for the proprietary host platform's module com.calnolio.fi_api.
module com.calnolio.fi_api {
    requires transitive com.calnolio.app_base;
    requires transitive com.calnolio.document;
    exports com.calnolio.fi_api;
    exports com.calnolio.fi_api.accounting_unit;
    exports com.calnolio.fi_api.accountinginfo;
    exports com.calnolio.fi_api.adjustment_level;
    exports com.calnolio.fi_api.category;
    exports com.calnolio.fi_api.category.container;
    exports com.calnolio.fi_api.common;
    exports com.calnolio.fi_api.currency;
    exports com.calnolio.fi_api.data_level;
    exports com.calnolio.fi_api.group;
    exports com.calnolio.fi_api.ledger;
    exports com.calnolio.fi_api.lock;
    exports com.calnolio.fi_api.partner;
    exports com.calnolio.fi_api.period;
    exports com.calnolio.fi_api.quota;
    exports com.calnolio.fi_api.relation;
    exports com.calnolio.fi_api.transaction_type;
    exports com.calnolio.fi_api.values.posting;
    exports com.calnolio.fi_api.values.query;

    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.fi_api.common.FiApiScottysAgent;
}

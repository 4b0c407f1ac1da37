// Plain stand-in for the host platform: the basis data services (categories, ledgers, values, master data).
package com.calnolio.fi_api;

import com.calnolio.actor.ActorAddress;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementApi;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.common.NamedRefApi;
import com.calnolio.fi_api.currency.CurrencyApi;
import com.calnolio.fi_api.data_level.DataLevelApi;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.lock.LockApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.values.query.QueryApi;

public interface FiBasisActorApi {
    ActorAddress ADDRESS = ActorAddress.of("FiBasisActorApi");

    /** Services answering from FiDataStore.current(), whatever the address. */
    static FiBasisActorApi of(ActorAddress address) {
        return new StoreApi();
    }

    CategoryApi categoryApi();

    LedgerApi ledgerApi();

    QueryApi queryApi();

    TransactionTypeApi transactionTypeApi();

    AdjustmentLevelElementApi adjustmentLevelElementApi();

    CurrencyApi currencyApi();

    DataLevelApi dataLevelApi();

    LockApi lockApi();

    NamedRefApi namedRefApi();
}

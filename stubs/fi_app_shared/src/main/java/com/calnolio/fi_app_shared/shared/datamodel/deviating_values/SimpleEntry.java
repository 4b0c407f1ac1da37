// Plain stand-in for the host platform: deviating difference account and transaction type of a row.
package com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.fi_api.common.NamedRef;

public final class SimpleEntry implements DeviatingValues {

    public static final BeamInfo<SimpleEntry> BEAM_INFO = BeamInfo.of(SimpleEntry.class, 781, 3);

    private NamedRef differencesAccount;
    private NamedRef differencesTransactionType;

    public SimpleEntry() {
    }

    public NamedRef getDifferencesAccount() {
        return differencesAccount;
    }

    public void setDifferencesAccount(NamedRef account) {
        differencesAccount = account;
    }

    public NamedRef getDifferencesTransactionType() {
        return differencesTransactionType;
    }

    public void setDifferencesTransactionType(NamedRef transactionType) {
        differencesTransactionType = transactionType;
    }
}

// Plain stand-in for the host platform: where the selection-field builders come from.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementApi;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.common.NamedRefApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.lock.LockApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;

/** The factories take the services the host passes; the ones not needed by the stand-in go unused. */
public final class SelectionFieldBuilder {

    private SelectionFieldBuilder() {
    }

    public static NamedRefSelectionFieldBuilder adjustmentLevelElementSelectionField(AdjustmentLevelElementApi api,
                                                                                     ComponentFactory factory) {
        return new NamedRefSelectionFieldBuilder(() -> Choices.adjustmentLevelElements(api));
    }

    public static NamedRefSelectionFieldBuilder consolidationDimensionSelectionField(FiCoActorApi api, GroupRef group,
                                                                                     ComponentFactory factory) {
        return new NamedRefSelectionFieldBuilder(() -> Choices.dimensionElements(api, group));
    }

    public static CategorySelectionFieldBuilder categorySelectionField(UIContext uiContext, CategoryApi categoryApi,
            LedgerApi ledgerApi, TransactionTypeApi transactionTypeApi, LockApi lockApi, NamedRefApi namedRefApi,
            ComponentFactory factory) {
        return new CategorySelectionFieldBuilder(categoryApi, ledgerApi);
    }

    public static TransactionTypeSelectionFieldBuilder transactionTypeForPostingSelectionFieldBuilder(
            TransactionTypeApi transactionTypeApi, CategoryApi categoryApi, ComponentFactory factory) {
        return new TransactionTypeSelectionFieldBuilder(transactionTypeApi, categoryApi);
    }

    /** The flag's meaning is not known from the callers (always true). */
    public static TransactionTypeSelectionFieldBuilder transactionTypeForPostingSelectionFieldBuilder(
            TransactionTypeApi transactionTypeApi, CategoryApi categoryApi, boolean flag, ComponentFactory factory) {
        return new TransactionTypeSelectionFieldBuilder(transactionTypeApi, categoryApi);
    }

    public static TransactionTypeSelectionFieldBuilder transactionTypeSelectionFieldBuilder(
            TransactionTypeApi transactionTypeApi, CategoryApi categoryApi, ComponentFactory factory) {
        return new TransactionTypeSelectionFieldBuilder(transactionTypeApi, categoryApi);
    }
}

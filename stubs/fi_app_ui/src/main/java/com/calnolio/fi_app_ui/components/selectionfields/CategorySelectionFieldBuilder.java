// Plain stand-in for the host platform: builds dropdowns of the accounts and items of the chosen ledgers.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;

public final class CategorySelectionFieldBuilder extends FieldBuilder<CategorySelectionFieldBuilder> {
    private final CategoryApi categoryApi;
    private final LedgerApi ledgerApi;
    private WorkspaceRetrievalOptions options = WorkspaceRetrievalOptions.of().includeMainLedgers().build();

    CategorySelectionFieldBuilder(CategoryApi categoryApi, LedgerApi ledgerApi) {
        this.categoryApi = categoryApi;
        this.ledgerApi = ledgerApi;
    }

    /** Which ledgers and which kinds of accounts and items are offered (default: the main ledgers). */
    public CategorySelectionFieldBuilder workspaceRetrievalOptions(WorkspaceRetrievalOptions options) {
        this.options = options;
        return this;
    }

    /** The store's ledgers belong to no group, so the group changes nothing that is offered. */
    public CategorySelectionFieldBuilder groupRef(GroupRef groupRef, FiCoActorApi coActorApi) {
        return this;
    }

    public CategorySelectionField build() {
        WorkspaceRetrievalOptions retrieval = options;
        return new CategorySelectionField(this, () -> Choices.categories(ledgerApi, categoryApi, retrieval));
    }
}

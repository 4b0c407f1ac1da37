// Plain stand-in for the host platform: builds dropdowns of the transaction types of a selected account or item.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;

import java.util.function.Supplier;

public final class TransactionTypeSelectionFieldBuilder extends FieldBuilder<TransactionTypeSelectionFieldBuilder> {
    private final TransactionTypeApi transactionTypeApi;
    private final CategoryApi categoryApi;
    private WOptional<NamedRef> selectedCategory;
    private Supplier<? extends Ref> defaultValueForChanges;

    TransactionTypeSelectionFieldBuilder(TransactionTypeApi transactionTypeApi, CategoryApi categoryApi) {
        this.transactionTypeApi = transactionTypeApi;
        this.categoryApi = categoryApi;
    }

    /** The field offers the transaction types of this account or item, following its changes. */
    public TransactionTypeSelectionFieldBuilder selectedCategory(WOptional<NamedRef> category) {
        selectedCategory = category;
        return this;
    }

    /** When the category changes and the chosen type is no longer offered, the type with this ref is chosen. */
    public TransactionTypeSelectionFieldBuilder defaultValueForChanges(Supplier<? extends Ref> defaultValue) {
        defaultValueForChanges = defaultValue;
        return this;
    }

    public void clearCategory() {
        selectedCategory = null;
    }

    public TransactionTypeSelectionField build() {
        WOptional<NamedRef> category = selectedCategory;
        Supplier<? extends Ref> defaultValue = defaultValueForChanges;
        TransactionTypeSelectionField field = new TransactionTypeSelectionField(this,
                () -> Choices.transactionTypes(transactionTypeApi, categoryApi, category == null ? null : category.getOrNull()));
        if (category != null && defaultValue != null) {
            category.onChanged(e -> {
                ObjectIterable<NamedRef> offered = field.tree().payloads();
                if (field.value().isNull() || !offered.contains(field.value().get())) {
                    field.value().set(offered.firstMatchOrNull(type -> type.getRef().equals(defaultValue.get())));
                }
            });
        }
        return field;
    }
}

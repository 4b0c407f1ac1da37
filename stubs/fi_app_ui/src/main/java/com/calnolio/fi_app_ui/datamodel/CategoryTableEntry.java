// Plain stand-in for the host platform: one table row of a category (account or item) and its transaction type.
package com.calnolio.fi_app_ui.datamodel;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.fi_api.common.NamedRef;

public final class CategoryTableEntry implements Beamable {

    public static final BeamInfo<CategoryTableEntry> BEAM_INFO = BeamInfo.of(CategoryTableEntry.class, 782, 1);

    private NamedRef category;
    private NamedRef transactionType;

    public CategoryTableEntry() {
    }

    public CategoryTableEntry(NamedRef category) {
        this.category = category;
    }

    @Override
    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }

    public NamedRef getCategory() {
        return category;
    }

    public NamedRef getTransactionType() {
        return transactionType;
    }

    /** True while neither the category nor the transaction type is chosen. */
    public boolean isEmpty() {
        return category == null && transactionType == null;
    }

    public CategoryTableEntry account(NamedRef category) {
        this.category = category;
        return this;
    }

    public CategoryTableEntry transactionType(NamedRef transactionType) {
        this.transactionType = transactionType;
        return this;
    }

    public void apply(CategoryTableEntry source) {
        category = source.category;
        transactionType = source.transactionType;
    }

    @Override
    public String toString() {
        return category + " / " + transactionType;
    }
}

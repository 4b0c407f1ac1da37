// Plain stand-in for the host platform: which ledgers a workspace list contains.
package com.calnolio.fi_api.ledger;

public final class WorkspaceRetrievalOptions {
    public final boolean mainLedgers;
    public final boolean subledgers;
    public final boolean statisticBooks;
    public final CrossProductFilter crossProductFilter;

    private WorkspaceRetrievalOptions(Builder builder) {
        mainLedgers = builder.mainLedgers;
        subledgers = builder.subledgers;
        statisticBooks = builder.statisticBooks;
        crossProductFilter = builder.crossProductFilter;
    }

    public static Builder of() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mainLedgers;
        private boolean subledgers;
        private boolean statisticBooks;
        private CrossProductFilter crossProductFilter;

        public Builder includeMainLedgers() {
            mainLedgers = true;
            return this;
        }

        public Builder includeSubledgers() {
            subledgers = true;
            return this;
        }

        public Builder includeStatisticBooks() {
            statisticBooks = true;
            return this;
        }

        public Builder includeCrossProductFilter(CrossProductFilter filter) {
            crossProductFilter = filter;
            return this;
        }

        public WorkspaceRetrievalOptions build() {
            return new WorkspaceRetrievalOptions(this);
        }
    }
}

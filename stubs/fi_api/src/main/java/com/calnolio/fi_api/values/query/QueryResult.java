// Plain stand-in for the host platform: the rows of each sub-query of an executed query.
package com.calnolio.fi_api.values.query;

import com.calnolio.base.collection.list.IList;

import java.util.Map;

public final class QueryResult {
    private final Map<String, SubResult> subResults;

    public QueryResult(Map<String, SubResult> subResults) {
        this.subResults = subResults;
    }

    /** The sub-result of the key, or null if no sub-query had it. */
    public SubResult subResult(String key) {
        return subResults.get(key);
    }

    public boolean containsSubResult(String key) {
        return subResults.containsKey(key);
    }

    public static final class SubResult {
        public final IList<ValueResponse> valueResponses;

        public SubResult(IList<ValueResponse> valueResponses) {
            this.valueResponses = valueResponses;
        }
    }
}

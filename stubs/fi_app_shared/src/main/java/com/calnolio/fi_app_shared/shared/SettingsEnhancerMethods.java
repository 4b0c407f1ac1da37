// Plain stand-in for the host platform: adds the consolidation units that a filter selects to a model's settings.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScopeHistory;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.Settings;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SettingsEnhancerMethods {

    private SettingsEnhancerMethods() {
    }

    /**
     * Injects under key the units of the filter entries: a unit stands for itself, a consolidation area
     * for the units it holds in the group history of the context's group and data level.
     */
    public static Promise<Settings> addAllConsolidationUnitsToSettings(Settings settings, String key,
            AssistantExecutionContext context, WList<WOptional<NamedRef>> filterEntries) {
        GroupHistoryRetrievalOptions options = new GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder()
                .groupRef(context.groupRef)
                .dataLevelRef(context.dataLevelRef)
                .filterMode(GroupHistoryRetrievalOptions.FilterMode.ALL)
                .consolidationUnitRefs(IListSet.ofAll(IList.<ConsolidationUnitRef>of()))
                .build();
        return FiCoActorApi.of(FiCoActorApi.ADDRESS).groupHistory(options).thenMap(history -> {
            Set<ConsolidationUnitRef> units = new LinkedHashSet<>();
            for (WOptional<NamedRef> entry : filterEntries) {
                Ref ref = entry.isPresent() ? entry.get().getRef() : null;
                if (ref instanceof ConsolidationUnitRef unit) {
                    units.add(unit);
                } else if (ref instanceof ConsolidationScopeRef scope) {
                    ConsolidationScopeHistory scopeHistory = history.consolidationScopeHistories.get(scope);
                    if (scopeHistory != null) {
                        scopeHistory.consolidationUnitHistories.keys().forEach(units::add);
                    }
                }
            }
            settings.inject(key, IList.ofAll(units));
            return settings;
        });
    }
}

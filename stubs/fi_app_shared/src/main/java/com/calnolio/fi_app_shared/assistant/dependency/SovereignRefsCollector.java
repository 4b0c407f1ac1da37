// Plain stand-in for the host platform: collects the master-data refs a configuration depends on.
package com.calnolio.fi_app_shared.assistant.dependency;

import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.NamedRef;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SovereignRefsCollector {

    private final Set<GenericIdentifiableRef> refs = new LinkedHashSet<>();

    public void addIfPresent(ROptional<? extends NamedRef> ref) {
        if (ref.isPresent()) {
            addNotNull(ref.get());
        }
    }

    public void addAll(RList<? extends NamedRef> refs) {
        refs.forEach(this::addNotNull);
    }

    public void addNotNull(NamedRef ref) {
        if (ref != null) {
            refs.add(ref.getRef());
        }
    }

    public ISet<GenericIdentifiableRef> build() {
        return refs.stream().collect(ISet.collector());
    }
}

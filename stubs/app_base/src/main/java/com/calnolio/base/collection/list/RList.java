// Plain stand-in for the host platform: read view of a list.
package com.calnolio.base.collection.list;

import com.calnolio.base.collection.iterate.ObjectIterable;

import java.util.ArrayList;
import java.util.List;

public interface RList<T> extends ObjectIterable<T> {

    default RList<T> followedBy(RList<? extends T> other) {
        List<T> all = new ArrayList<>();
        forEach(all::add);
        other.forEach(all::add);
        return IList.ofAll(all);
    }
}

// Plain stand-in for the host platform: bridge from java.util collections.
package com.calnolio.base.collection;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;

public final class JdkCollectionBridge {

    private JdkCollectionBridge() {
    }

    public static <T> ObjectIterable<T> asYdkObjectIterable(Iterable<? extends T> jdk) {
        return IList.ofAll(jdk);
    }
}

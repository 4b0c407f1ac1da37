// Plain stand-in for the host platform: selected rows of a list view.
package com.calnolio.base.collection.list;

public interface ListSelection {

    boolean isEmpty();

    int leadingIndex();
}

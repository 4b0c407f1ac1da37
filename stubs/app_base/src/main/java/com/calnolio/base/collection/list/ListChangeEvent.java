// Plain stand-in for the host platform: change of a WList; newElements is the list's content after the change.
package com.calnolio.base.collection.list;

import com.calnolio.base.collection.Update;

/** For WList.update, updated is the element and update what was applied to it; both are null otherwise. */
public record ListChangeEvent<T>(RList<T> source, RList<T> newElements, T updated, Update<T> update) {
}

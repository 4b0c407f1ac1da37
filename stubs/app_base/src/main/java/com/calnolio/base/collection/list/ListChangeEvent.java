// Plain stand-in for the host platform: change of a WList; newElements is the list's content after the change.
package com.calnolio.base.collection.list;

public record ListChangeEvent<T>(RList<T> source, RList<T> newElements) {
}

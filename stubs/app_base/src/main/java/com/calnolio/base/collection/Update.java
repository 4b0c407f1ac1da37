// Plain stand-in for the host platform: an in-place change applied to a list element.
package com.calnolio.base.collection;

@FunctionalInterface
public interface Update<T> {

    void apply(T target);
}

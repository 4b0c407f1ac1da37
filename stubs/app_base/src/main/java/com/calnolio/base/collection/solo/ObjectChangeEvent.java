// Plain stand-in for the host platform: change of an object value.
package com.calnolio.base.collection.solo;

public record ObjectChangeEvent<T>(T newValue) {
}

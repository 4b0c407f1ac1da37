// Plain stand-in for the host platform: change of a double value.
package com.calnolio.base.collection.solo;

public record DoubleChangeEvent(double newValue) {
}

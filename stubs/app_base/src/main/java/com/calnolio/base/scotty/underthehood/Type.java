// Plain stand-in for the host platform: the (possibly generic) type of a beamed field.
package com.calnolio.base.scotty.underthehood;

public record Type(Class<?> raw, Type... args) {
}

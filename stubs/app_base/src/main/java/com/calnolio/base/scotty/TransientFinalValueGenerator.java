// Plain stand-in for the host platform: marks the method that rebuilds a transient final field.
package com.calnolio.base.scotty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface TransientFinalValueGenerator {
    String value();
}

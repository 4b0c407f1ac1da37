// Plain stand-in for the host platform: marks a class that is meant to be subclassed.
package com.calnolio.base.superjava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Open {
}

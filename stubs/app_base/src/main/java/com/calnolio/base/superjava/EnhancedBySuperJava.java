// Plain stand-in for the host platform: marks code the SuperJava enhancer has worked on.
package com.calnolio.base.superjava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface EnhancedBySuperJava {
}

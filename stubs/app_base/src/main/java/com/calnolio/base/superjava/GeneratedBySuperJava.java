// Plain stand-in for the host platform: marks code the SuperJava enhancer generated.
package com.calnolio.base.superjava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface GeneratedBySuperJava {
}

// Plain stand-in for the host platform: marks a method the generated reading constructor calls last.
package com.calnolio.base.scotty.underthehood;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface AfterMaterializing {
}

// Plain stand-in for the host platform: marks the stream version a field was added in.
package com.calnolio.base.scotty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Since {
    int value();
}

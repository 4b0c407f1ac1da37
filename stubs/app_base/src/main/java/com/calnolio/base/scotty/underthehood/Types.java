// Plain stand-in for the host platform: builds generic field types.
package com.calnolio.base.scotty.underthehood;

public final class Types {

    private Types() {
    }

    public static Type generified(Type raw, Type... typeArgs) {
        return new Type(raw.raw(), typeArgs);
    }
}

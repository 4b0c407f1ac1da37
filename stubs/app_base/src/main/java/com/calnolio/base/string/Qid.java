// Plain stand-in for the host platform: a qualified id, e.g. of a component.
package com.calnolio.base.string;

public record Qid(String value) {

    public static Qid of(String value) {
        return new Qid(value);
    }

    @Override
    public String toString() {
        return value;
    }
}

// Plain stand-in for the host platform: immutable style of a text run.
package com.calnolio.document.attribute;

public final class RunStyle {
    private final Font.Weight weight;

    private RunStyle(Font.Weight weight) {
        this.weight = weight;
    }

    public static Builder of() {
        return new Builder();
    }

    @Override
    public String toString() {
        return weight.name();
    }

    public static final class Builder {
        private Font.Weight weight = Font.Weight.NORMAL;

        public Builder weight(Font.Weight weight) {
            this.weight = weight;
            return this;
        }

        public RunStyle build() {
            return new RunStyle(weight);
        }
    }
}

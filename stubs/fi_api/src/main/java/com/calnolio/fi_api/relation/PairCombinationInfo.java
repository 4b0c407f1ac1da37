// Plain stand-in for the host platform: the shares two units are consolidated with in one month.
package com.calnolio.fi_api.relation;

public final class PairCombinationInfo {
    private final double quota1;
    private final double quota2;

    /** Quotas are 1 for full consolidation and the proportional share otherwise. */
    public PairCombinationInfo(double quota1, double quota2) {
        this.quota1 = quota1;
        this.quota2 = quota2;
    }

    public long quotate1(long value) {
        return Math.round(value * quota1);
    }

    public long quotate2(long value) {
        return Math.round(value * quota2);
    }
}

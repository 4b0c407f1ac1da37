// Plain stand-in for the host platform: the kind of relation a report table lists.
package com.calnolio.fi_report;

public enum RowType {
    IC_RELATION, PAIR_RELATION
}

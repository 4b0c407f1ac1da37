// Plain stand-in for the host platform: the time span a report covers (year to date, or the consolidated period).
package com.calnolio.fi_report;

public enum Timeframe {
    YTD, CONSOLIDATION
}

// Plain stand-in for the host platform: start or end of a month.
package com.calnolio.fi_api.period;

public enum Moment {
    START_OF_PERIOD, END_OF_PERIOD
}

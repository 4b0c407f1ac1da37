// Plain stand-in for the host platform: a report handed over together with a posting.
package com.calnolio.fi_api.values.posting;

public interface ReportContainer {
}

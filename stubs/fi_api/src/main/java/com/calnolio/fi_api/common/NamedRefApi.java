// Plain stand-in for the host platform: named-ref service (only handed on to UI factories).
package com.calnolio.fi_api.common;

public interface NamedRefApi {
}

// Plain stand-in for the host platform: lock service (only handed on to UI factories).
package com.calnolio.fi_api.lock;

public interface LockApi {
}

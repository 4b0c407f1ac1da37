// Plain stand-in for the host platform: root of all entity refs.
package com.calnolio.fi_api.common;

import java.io.Serializable;

public interface Ref extends Serializable {
}

// Plain stand-in for the host platform: ref of an account or item.
package com.calnolio.fi_api.category;

import com.calnolio.fi_api.common.Ref;

public interface CategoryRef extends Ref {
}

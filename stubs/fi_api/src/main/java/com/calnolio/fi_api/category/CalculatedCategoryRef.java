// Plain stand-in for the host platform: marks a calculated account or item.
package com.calnolio.fi_api.category;

public interface CalculatedCategoryRef extends CategoryRef {
}

// Plain stand-in for the host platform: how query rows are split by category.
package com.calnolio.fi_api.values.query;

public enum CategorySplitup {
    /** One row per account (items are expanded to their accounts); the only split-up, and the default. */
    SplitUpByAccount
}

// Plain stand-in for the host platform: the licence modules an app needs.
package com.calnolio.app_descriptor;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.List;

public record AppLicense(List<LicenseModule> modules) {

    public enum LicenseModule {
        FINANCIAL_CONSOLIDATION
    }

    public static AppLicense ofModules(IList<LicenseModule> modules) {
        List<LicenseModule> list = new ArrayList<>();
        modules.forEach(list::add);
        return new AppLicense(List.copyOf(list));
    }
}

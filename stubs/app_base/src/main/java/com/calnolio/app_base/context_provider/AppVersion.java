// Plain stand-in for the host platform: an app or model version, major.minor.patch.
package com.calnolio.app_base.context_provider;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.Comparator;

public record AppVersion(int major, int minor, int patch) implements Beamable, Comparable<AppVersion> {

    public static final BeamInfo<AppVersion> BEAM_INFO = BeamInfo.of(AppVersion.class, 1, 2);

    /** The version of streams that carry none. */
    public static final AppVersion DEFAULT_VERSION = new AppVersion(0, 0, 0);

    private static final Comparator<AppVersion> ORDER =
            Comparator.comparingInt(AppVersion::major).thenComparingInt(AppVersion::minor).thenComparingInt(AppVersion::patch);

    public static AppVersion of(int major, int minor, int patch) {
        return new AppVersion(major, minor, patch);
    }

    @Override
    public int compareTo(AppVersion other) {
        return ORDER.compare(this, other);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}

// Plain stand-in for the host platform: what a generated reading constructor reads its fields from.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamInfo;

import java.io.IOException;

public interface BeamableObjectReader {

    /** The fields follow each other in write order, so this only hands out the value reader. */
    ValueReader position(String firstOwnFieldName) throws IOException;

    void validate(Object obj, BeamInfo<?> info);
}

// Plain stand-in for the host platform: failure reason "the configuration became invalid because master data changed".
package com.calnolio.fi_app_integration;

import com.calnolio.actor.async.Failure;

public final class ModelChangeAfterValidationFailureReason implements Failure.Reason {

    @Override
    public String toString() {
        return "MODEL_CHANGE_AFTER_VALIDATION";
    }
}

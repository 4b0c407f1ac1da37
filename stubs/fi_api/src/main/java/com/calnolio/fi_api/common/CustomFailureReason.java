// Plain stand-in for the host platform: failure reasons of the consolidation services.
package com.calnolio.fi_api.common;

import com.calnolio.actor.async.Failure;

public enum CustomFailureReason implements Failure.Reason {
    NO_CREDIT_DEBIT_SHIFT_FOUND, NO_AUDIT_TRAIL
}

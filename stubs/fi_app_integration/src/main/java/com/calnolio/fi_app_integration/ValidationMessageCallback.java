// Plain stand-in for the host platform: receives the warnings of a model validation.
package com.calnolio.fi_app_integration;

import com.calnolio.document.locale.TranslatableString;

public interface ValidationMessageCallback {

    void addWarningMessage(TranslatableString message);
}

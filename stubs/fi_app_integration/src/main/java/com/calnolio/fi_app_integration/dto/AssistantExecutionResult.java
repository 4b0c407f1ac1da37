// Plain stand-in for the host platform: the outcome of a script run: its messages and its errors.
package com.calnolio.fi_app_integration.dto;

import com.calnolio.base.collection.list.IList;
import com.calnolio.document.locale.TranslatableString;

public final class AssistantExecutionResult {

    public final IList<TranslatableString> messages;
    public final IList<?> errors;

    private AssistantExecutionResult(IList<TranslatableString> messages, IList<?> errors) {
        this.messages = messages;
        this.errors = errors;
    }

    public static AssistantExecutionResult of(IList<TranslatableString> messages, IList<?> errors) {
        return new AssistantExecutionResult(messages, errors);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Messages:\n");
        messages.forEach(message -> text.append("  ").append(message.translate()).append('\n'));
        errors.forEach(error -> text.append("  Error: ").append(error).append('\n'));
        return text.toString();
    }
}

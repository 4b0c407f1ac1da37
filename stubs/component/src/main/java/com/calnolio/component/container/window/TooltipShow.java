// Plain stand-in for the host platform: a tooltip being shown; stays until stopped.
package com.calnolio.component.container.window;

import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.element.component.Component;
import com.calnolio.document.element.window.Popup;

public final class TooltipShow {
    private final Runnable onHidden;
    private boolean shown = true;

    private TooltipShow(Runnable onHidden) {
        this.onHidden = onHidden;
    }

    public static TooltipShow of(Component owner, MessageStrip content, int delayMs, int durationMs,
                                 Runnable onHidden, Popup.ShowPolicy policy) {
        return new TooltipShow(onHidden);
    }

    public void stop() {
        if (shown) {
            shown = false;
            onHidden.run();
        }
    }
}

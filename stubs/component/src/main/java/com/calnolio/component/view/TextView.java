// Plain stand-in for the host platform: plain text.
package com.calnolio.component.view;

import com.calnolio.document.element.component.Component;

public class TextView extends Component {
    private final String text;

    private TextView(String text) {
        this.text = text;
    }

    public static TextView of(String text) {
        return new TextView(text);
    }

    @Override
    protected String valueText() {
        return text;
    }
}

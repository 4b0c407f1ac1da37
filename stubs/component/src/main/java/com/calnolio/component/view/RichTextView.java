// Plain stand-in for the host platform: formatted text.
package com.calnolio.component.view;

import com.calnolio.document.element.component.Component;

public class RichTextView extends Component {
    private final String text;

    private RichTextView(String text) {
        this.text = text;
    }

    public static RichTextView of(String text) {
        return new RichTextView(text);
    }

    @Override
    protected String valueText() {
        return text;
    }
}

// Plain stand-in for the host platform: one paragraph of text runs.
package com.calnolio.component.container.book.paragraph;

import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;

public class ParagraphView extends Component {
    private final String text;

    private ParagraphView(String text) {
        this.text = text;
    }

    @Override
    protected String valueText() {
        return text;
    }

    public static final class Builder {
        private final StringBuilder text = new StringBuilder();
        private boolean removeIfNotApplicable;

        /** An empty paragraph is then built hidden. */
        public Builder removeIfNotApplicable() {
            removeIfNotApplicable = true;
            return this;
        }

        public Builder addRun(String run) {
            if (!text.isEmpty()) {
                text.append(' ');
            }
            text.append(run);
            return this;
        }

        public Builder addRun(String run, RunStyle style) {
            return addRun(run);
        }

        public Builder addIndentedRun(String run) {
            return addRun(run);
        }

        public ParagraphView build() {
            ParagraphView paragraph = new ParagraphView(text.toString());
            if (removeIfNotApplicable && text.isEmpty()) {
                paragraph.visible.set(false);
            }
            return paragraph;
        }
    }
}

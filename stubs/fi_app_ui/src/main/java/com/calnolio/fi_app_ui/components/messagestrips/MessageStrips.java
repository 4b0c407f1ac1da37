// Plain stand-in for the host platform: ready-made info and error strips.
package com.calnolio.fi_app_ui.components.messagestrips;

import com.calnolio.base.string.Text;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.UILocale;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;

public final class MessageStrips {

    private MessageStrips() {
    }

    public static MessageStrip buildInfo(Component content) {
        return MessageStrip.of(MessageStrip.Type.INFO, content, false);
    }

    public static MessageStrip buildInfo_en(ComponentFactory factory, String text) {
        return buildInfo(factory.createParagraphView().addRun(text).build());
    }

    public static Component createParagraph(ComponentFactory factory, String boldHeading, String text) {
        return factory.createParagraphView().removeIfNotApplicable()
                .addRun(boldHeading, RunStyle.of().weight(Font.Weight.BOLD).build())
                .addIndentedRun(text)
                .build();
    }

    public static MessageStrip noDuplicate(String elementName) {
        return MessageStrip.of(MessageStrip.Type.ERROR,
                Text.of(UILocale.translate_en("The element '%s' has already been chosen!", elementName)), false);
    }

    public static ComboBoxValidator.Result validate(MessageStrip strip) {
        return new ComboBoxValidator.Result(strip);
    }
}

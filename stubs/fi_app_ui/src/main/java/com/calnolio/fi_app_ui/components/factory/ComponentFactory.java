// Plain stand-in for the host platform: makes the UI controls the apps use.
package com.calnolio.fi_app_ui.components.factory;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.book.paragraph.ParagraphView;
import com.calnolio.component.control.button.Button;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.component.control.button.OptionGroup;
import com.calnolio.component.view.TextView;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.input.PercentageInput;

public abstract class ComponentFactory {

    public ParagraphView.Builder createParagraphView() {
        return new ParagraphView.Builder();
    }

    public CheckBox createCheckBox(String label, boolean initiallySelected) {
        return new CheckBox(label, initiallySelected);
    }

    public TabPane createTabPane(TabPane.Page... pages) {
        return new TabPane(pages);
    }

    public TabPane.Page createTabPage(String title, Component content) {
        return new TabPane.Page(title, content);
    }

    public void setComponentLabel(Component component, String label) {
        component.setLabel(label);
    }

    /** The style only shapes the rendering. */
    public void setComponentLabel(Component component, String label, RunStyle labelStyle) {
        component.setLabel(label);
    }

    public Button createButton(Button.Type type, String text) {
        return new Button(type, text);
    }

    public TextView createTextView(String text) {
        return TextView.of(text);
    }

    public OptionGroup.Builder createOptionGroup(OptionGroup.Style style, Object initialValue) {
        return new OptionGroup.Builder(style, initialValue);
    }

    public PercentageInput createPercentageInput(WDouble value, double defaultValue, NumberFormatSetting format, String label) {
        return createPercentageInput(value, defaultValue, format, label, true);
    }

    public PercentageInput createPercentageInput(WDouble value, double defaultValue, NumberFormatSetting format, String label,
                                                 boolean editable) {
        PercentageInput input = PercentageInput.of(value, defaultValue, format, editable);
        input.component().setLabel(label);
        return input;
    }
}

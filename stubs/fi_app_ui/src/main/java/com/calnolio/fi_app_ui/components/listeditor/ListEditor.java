// Plain stand-in for the host platform: an editable table over a model WList, one projected row per item.
package com.calnolio.fi_app_ui.components.listeditor;

import com.calnolio.base.collection.list.WList;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.button.Button;
import com.calnolio.component.control.listview.ListView;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStripValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The root holds the header, the rows, and the placeholder while the list is empty, else an "Add" button. */
public class ListEditor<T> {
    private final WList<T> items;
    private final ListView<T> listView;
    private final VBox root = VBox.of();
    private final Button addButton = new Button(Button.Type.COMPONENT_PRIMARY, "Add");
    private Component header;
    private Component placeholder;
    private Supplier<T> emptyRowSupplier;
    private Consumer<Runnable> addAction;
    private MessageStripValidator<T> pasteValidator;

    /** The type names the row class; the rows themselves come from the projector. */
    public ListEditor(Class<T> type, WList<T> items, Projector<T, ListViewElement> rowProjector) {
        this.items = items;
        listView = new ListView<>(items, rowProjector);
        addButton.onFire(button -> add());
        items.onListChanged(event -> layout());
        layout();
    }

    public Component root() {
        return root;
    }

    public ListView<T> listView() {
        return listView;
    }

    public void setEmptyRowSupplier(Supplier<T> emptyRowSupplier) {
        this.emptyRowSupplier = emptyRowSupplier;
    }

    public void header(Component header) {
        this.header = header;
        layout();
    }

    public void placeholder(Component placeholder) {
        this.placeholder = placeholder;
        layout();
    }

    /** Replaces the plain append of an empty row; the action gets a hook that brings the list into view. */
    public void setAddActionSupplier(Consumer<Runnable> addAction) {
        this.addAction = addAction;
    }

    public void setPasteValidator(MessageStripValidator<T> pasteValidator) {
        this.pasteValidator = pasteValidator;
    }

    /** A pasted row: appended if the paste validator accepts it; otherwise its message is returned. */
    public MessageStrip paste(T row) {
        MessageStrip message = pasteValidator == null ? null : pasteValidator.validate(items, row);
        if (message == null) {
            items.inject(row);
        }
        return message;
    }

    private void add() {
        if (addAction != null) {
            addAction.accept(listView::requestFocus);
        } else if (emptyRowSupplier != null) {
            items.inject(emptyRowSupplier.get());
        }
    }

    private void layout() {
        List<Component> parts = new ArrayList<>();
        if (header != null) {
            parts.add(header);
        }
        parts.add(listView);
        boolean placeholderShown = placeholder != null && items.isEmpty();
        if (placeholder != null) {
            placeholder.visible.set(placeholderShown);
            parts.add(placeholder);
        }
        addButton.visible.set(!placeholderShown);
        parts.add(addButton);
        root.children().reset(parts);
    }
}

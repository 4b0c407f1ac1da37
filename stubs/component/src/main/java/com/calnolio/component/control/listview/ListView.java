// Plain stand-in for the host platform: list view over a WList, one projected row per item.
package com.calnolio.component.control.listview;

import com.calnolio.base.collection.list.ListSelection;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.component.control.Projector;
import com.calnolio.document.element.component.Component;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ListView<T> extends Component {
    private static final ListSelection NO_SELECTION = new ListSelection() {
        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public int leadingIndex() {
            return -1;
        }
    };

    public final WObject<ListSelection> selection = WObject.of(NO_SELECTION);
    private final WList<T> items;
    private final Projector<T, ? extends Component> projector;
    private Map<T, Component> rowsByItem = new IdentityHashMap<>();
    private List<Component> rows = List.of();

    public ListView(WList<T> items, Projector<T, ? extends Component> projector) {
        this.items = items;
        this.projector = projector;
        refresh();
        items.onListChanged(event -> refresh());
    }

    /** Follows the list: keeps the row of each item still there, projects the new ones. */
    private void refresh() {
        Map<T, Component> kept = new IdentityHashMap<>();
        List<Component> shown = new ArrayList<>();
        for (T item : items) {
            Component row = rowsByItem.get(item);
            if (row == null) {
                row = projector.project(item).component;
            }
            kept.put(item, row);
            shown.add(row);
        }
        rowsByItem = kept;
        rows = shown;
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return rows;
    }
}

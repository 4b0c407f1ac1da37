// Plain stand-in for the host platform: list view over a WList, one projected row per item.
package com.calnolio.component.control.listview;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.list.ListChangeEvent;
import com.calnolio.base.collection.list.ListSelection;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.component.control.Projection;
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
    private Map<T, Projection<? extends Component>> rowsByItem = new IdentityHashMap<>();
    private List<Component> rows = List.of();

    public ListView(WList<T> items, Projector<T, ? extends Component> projector) {
        this.items = items;
        this.projector = projector;
        refresh(null);
        items.onListChanged(this::refresh);
    }

    /**
     * Follows the list: keeps the row of each item still there, projects the new ones; an updated item's row
     * gets the update through the projector's updateMapper.
     */
    private void refresh(ListChangeEvent<T> event) {
        if (event != null && event.update() != null && rowsByItem.containsKey(event.updated())) {
            apply(projector, event.update(), rowsByItem.get(event.updated()));
        }
        Map<T, Projection<? extends Component>> kept = new IdentityHashMap<>();
        List<Component> shown = new ArrayList<>();
        for (T item : items) {
            Projection<? extends Component> row = rowsByItem.get(item);
            if (row == null) {
                row = projector.project(item);
            }
            kept.put(item, row);
            shown.add(row.component);
        }
        rowsByItem = kept;
        rows = shown;
    }

    @SuppressWarnings("unchecked")
    private static <T, P extends Component> void apply(Projector<T, P> projector, Update<T> update, Projection<?> row) {
        projector.updateMapper().apply(update).apply((Projection<P>) row);
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return rows;
    }
}

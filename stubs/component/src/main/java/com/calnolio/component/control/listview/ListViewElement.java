// Plain stand-in for the host platform: one list row of cells.
package com.calnolio.component.control.listview;

import com.calnolio.document.element.component.Component;

import java.util.List;

public class ListViewElement extends Component {
    private final List<Component> cells;

    private ListViewElement(List<Component> cells) {
        this.cells = cells;
    }

    /** The flag and the row-number cell only shape the rendering. */
    public static ListViewElement of(boolean flag, ListViewElementIndex index, Component... cells) {
        return new ListViewElement(List.of(cells));
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return cells;
    }
}

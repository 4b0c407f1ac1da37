// Plain stand-in for the host platform: horizontal row laid out as table columns.
package com.calnolio.component.container.base;

import com.calnolio.document.element.component.Component;

import java.util.List;

public class TabularHBox extends Component {
    private final List<Component> cells;

    private TabularHBox(List<Component> cells) {
        this.cells = cells;
    }

    public static TabularHBox of(Component... cells) {
        return new TabularHBox(List.of(cells));
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return cells;
    }
}

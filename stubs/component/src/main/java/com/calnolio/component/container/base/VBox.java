// Plain stand-in for the host platform: vertical box of components.
package com.calnolio.component.container.base;

import com.calnolio.base.collection.list.WList;
import com.calnolio.document.element.component.Component;

import java.util.Arrays;

public class VBox extends Component {
    private final WList<Component> children = WList.of();

    public static VBox of(Component... children) {
        return of("", children);
    }

    public static VBox of(String title, Component... children) {
        VBox box = new VBox();
        box.setLabel(title);
        box.children.injectAll(Arrays.asList(children));
        return box;
    }

    public WList<Component> children() {
        return children;
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return children;
    }
}

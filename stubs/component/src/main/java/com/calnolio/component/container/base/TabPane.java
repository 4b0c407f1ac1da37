// Plain stand-in for the host platform: tab container; a page is shown while it is in pages.
package com.calnolio.component.container.base;

import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.document.element.component.Component;

import java.util.List;

public class TabPane extends Component {
    public final WListSet<Page> pages = WListSet.of();

    public TabPane(Page... pages) {
        for (Page page : pages) {
            this.pages.present(page);
        }
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return pages;
    }

    public static class Page extends Component {
        private final Component content;

        public Page(String title, Component content) {
            setLabel(title);
            this.content = content;
        }

        @Override
        protected Iterable<? extends Component> childComponents() {
            return List.of(content);
        }
    }
}

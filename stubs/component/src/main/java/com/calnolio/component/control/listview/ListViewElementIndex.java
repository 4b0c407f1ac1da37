// Plain stand-in for the host platform: the row-number cell of a list row.
package com.calnolio.component.control.listview;

public final class ListViewElementIndex {
    private ListViewElementIndex() {
    }

    public static ListViewElementIndex of() {
        return new ListViewElementIndex();
    }
}

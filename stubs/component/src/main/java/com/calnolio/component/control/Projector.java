// Plain stand-in for the host platform: turns a model row into a UI row.
package com.calnolio.component.control;

import com.calnolio.base.collection.Update;
import com.calnolio.document.element.component.Component;

import java.util.function.Function;

public interface Projector<T, P extends Component> {
    Projection<P> project(T item);

    Function<Update<T>, Update<Projection<P>>> updateMapper();
}

// Plain stand-in for the host platform: decides which elements of a selection tree may be chosen.
package com.calnolio.fi_app_ui.elementfilter;

import com.calnolio.fi_api.common.NamedRef;

import java.util.function.Predicate;

@FunctionalInterface
public interface ElementFilter extends Predicate<NamedRef> {
}

// Plain stand-in for the host platform: an editable list of consolidation areas (optionally also units) of a group.
package com.calnolio.fi_app_ui.components;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.component.control.Projection;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.listview.ListViewElementIndex;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionFieldBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ConsolidationScopeListViewFactory {

    private ConsolidationScopeListViewFactory() {
    }

    public static ConsolidationScopeListBuilder createConsolidationScopeList(FiCoActorApi api, GroupRef group,
                                                                             RBoolean editMode, ComponentFactory factory) {
        return new ConsolidationScopeListBuilder(api, group, editMode);
    }

    public static final class ConsolidationScopeListBuilder {
        private final FiCoActorApi api;
        private final GroupRef group;
        private final RBoolean editMode;
        private boolean withUnits;

        private ConsolidationScopeListBuilder(FiCoActorApi api, GroupRef group, RBoolean editMode) {
            this.api = api;
            this.group = group;
            this.editMode = editMode;
        }

        /** Also offers the consolidation units of the areas, each after its area. */
        public ConsolidationScopeListBuilder includeConsolidationUnits() {
            withUnits = true;
            return this;
        }

        /** One row per list entry, each a dropdown bound to its entry; "Add" appends an empty entry. */
        public Component buildForList(WList<WOptional<NamedRef>> selected) {
            NamedRefSelectionFieldBuilder fields = new NamedRefSelectionFieldBuilder(this::elements).editMode(editMode);
            @SuppressWarnings("unchecked")
            Class<WOptional<NamedRef>> type = (Class<WOptional<NamedRef>>) (Class<?>) WOptional.class;
            ListEditor<WOptional<NamedRef>> editor = new ListEditor<>(type, selected, new Projector<WOptional<NamedRef>, ListViewElement>() {
                @Override
                public Projection<ListViewElement> project(WOptional<NamedRef> entry) {
                    return Projection.of(ListViewElement.of(true, ListViewElementIndex.of(),
                            fields.model(entry).build().getContainer()));
                }

                /** Each row's dropdown is bound to its entry, so it follows changes by itself. */
                @Override
                public Function<Update<WOptional<NamedRef>>, Update<Projection<ListViewElement>>> updateMapper() {
                    return update -> projection -> {
                    };
                }
            });
            editor.setEmptyRowSupplier(WOptional::of);
            return editor.root();
        }

        private ObjectIterable<NamedRef> elements() {
            List<NamedRef> elements = new ArrayList<>();
            for (NamedRef scope : await(api.consolidationScopeTree(NamedRef.of(group))).payloads()) {
                if (scope.getRef() instanceof ConsolidationScopeRef scopeRef) {
                    elements.add(scope);
                    if (withUnits) {
                        for (ConsolidationUnit unit : await(api.lookupConsolidationUnits(scopeRef))) {
                            elements.add(NamedRef.of(unit.ref(), unit.name));
                        }
                    }
                }
            }
            return IList.ofAll(elements);
        }

        private static <T> T await(Promise<T> promise) {
            List<T> result = new ArrayList<>();
            promise.thenDontWait(result::add);
            return result.get(0);
        }
    }
}

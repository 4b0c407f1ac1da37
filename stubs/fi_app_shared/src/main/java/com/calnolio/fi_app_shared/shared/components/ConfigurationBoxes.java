// Plain stand-in for the host platform: the configuration sections the apps share, bound both ways to their model fields.
package com.calnolio.fi_app_shared.shared.components;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.string.Qid;
import com.calnolio.base.string.Text;
import com.calnolio.component.container.base.TabularHBox;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.Projection;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.button.OptionGroup;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.listview.ListViewElementIndex;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.component.view.TextView;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.ConsolidationScopeListViewFactory;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.projectors.NamedRefNodeProjector;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.elementfilter.ConsolidatedAdjustmentLevelFilter;
import com.calnolio.fi_app_ui.elementfilter.ElementFilter;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public final class ConfigurationBoxes {

    public static final Qid TAG_MESSAGE_STRIP_FILTER_CONSOLIDATION_AREA_UNIT = Qid.of("messageStrip.filter.consolidationAreaOrUnit");
    public static final Qid TAG_MESSAGE_STRIP_METHOD_ACCOUNT = Qid.of("messageStrip.method.account");

    private static final String PLEASE_CHOOSE = "Please choose";

    private ConfigurationBoxes() {
    }

    public static Component createPeriodicityBox(WObject<PeriodShift> periodShift, ComponentFactory factory) {
        OptionGroup options = radio(factory, periodShift.get(), l -> periodShift.onChanged(e -> l.accept(e.newValue())),
                periodShift::set, List.of(PeriodShift.NO_SHIFT, PeriodShift.SHIFT_TO_LAST_PERIOD),
                "Post in each period", "Post in the last period");
        return Sections.of(factory, "Periodicity", options);
    }

    /** Basis: a group without levels for consolidation postings; target: a level for consolidation postings. */
    public static Component createAdjustmentLevelElementBox(AdjustmentLevelElementApi api, WOptional<NamedRef> baseRef,
            WOptional<NamedRef> targetRef, RBoolean editMode, ComponentFactory factory, UIContext uiContext) {
        ElementFilter groupWithoutConsolidation = e -> e.getRef() instanceof AdjustmentLevelGroupRef g && !g.isConsolidatable();
        MessageStrip wrongBasis = MessageStrip.of(MessageStrip.Type.ERROR, Text.of("Please choose an element of type "
                + "'Adjustment level group without adjustment levels for consolidation postings'!"), false);
        NamedRefSelectionField basis = SelectionFieldBuilder.adjustmentLevelElementSelectionField(api, factory)
                .nodeProjector(new NamedRefNodeProjector(groupWithoutConsolidation, true))
                .validator((value, reason) -> MessageStrips.validate(groupWithoutConsolidation.test(value) ? null : wrongBasis))
                .editMode(editMode).model(baseRef).labelText_en("Basis:").promptText_en(PLEASE_CHOOSE).build();
        NamedRefSelectionField target = SelectionFieldBuilder.adjustmentLevelElementSelectionField(api, factory)
                .nodeProjector(new NamedRefNodeProjector(ConsolidatedAdjustmentLevelFilter.INSTANCE, true))
                .validator(ValidatorFactory.getAdjustmentLevelForConsolidation())
                .editMode(editMode).model(targetRef).labelText_en("Target:").promptText_en(PLEASE_CHOOSE).build();
        return Sections.of(factory, "Adjustment levels", VBox.of(basis.getContainer(), target.getContainer()));
    }

    /** ALL, or the table's consolidation areas and units INCLUDE-d or EXCLUDE-d; info null gives the default text. */
    public static Component createConsolidationUnitOrAreaFilter(WOptional<GroupHistoryRetrievalOptions.FilterMode> mode,
            WList<WOptional<NamedRef>> entries, GroupRef groupRef, Qid messageStripTag, MessageStrip info,
            FiCoActorApi coActorApi, ComponentFactory factory) {
        Component table = ConsolidationScopeListViewFactory.createConsolidationScopeList(coActorApi, groupRef, null, factory)
                .includeConsolidationUnits().buildForList(entries);
        return filterBox(factory, "Consolidation area and unit filter", mode, GroupHistoryRetrievalOptions.FilterMode.ALL,
                GroupHistoryRetrievalOptions.FilterMode.INCLUDE, GroupHistoryRetrievalOptions.FilterMode.EXCLUDE, table,
                info, messageStripTag);
    }

    public static Component createConsolidationAreaFilter(WOptional<ConsolidationScopeRetrievalOptions.FilterMode> mode,
            WList<WOptional<NamedRef>> entries, RBoolean editMode, GroupRef groupRef, Qid messageStripTag, MessageStrip info,
            FiCoActorApi coActorApi, ComponentFactory factory) {
        Component table = ConsolidationScopeListViewFactory.createConsolidationScopeList(coActorApi, groupRef, editMode, factory)
                .buildForList(entries);
        return filterBox(factory, "Consolidation area filter", mode, ConsolidationScopeRetrievalOptions.FilterMode.ALL,
                ConsolidationScopeRetrievalOptions.FilterMode.INCLUDE, ConsolidationScopeRetrievalOptions.FilterMode.EXCLUDE,
                table, info, messageStripTag);
    }

    /** One row per model entry, each an account or item field checked for the period type. */
    public static ListEditor<WOptional<NamedRef>> createAccountListEditor(FiBasisActorApi basisActorApi, FiCoActorApi coActorApi,
            UIContext uiContext, GroupRef groupRef, WList<WOptional<NamedRef>> model, WorkspaceRetrievalOptions options,
            PeriodType periodType, ComponentFactory factory) {
        var fields = SelectionFieldBuilder.categorySelectionField(uiContext, basisActorApi.categoryApi(), basisActorApi.ledgerApi(),
                        basisActorApi.transactionTypeApi(), basisActorApi.lockApi(), basisActorApi.namedRefApi(), factory)
                .workspaceRetrievalOptions(options).validator(ValidatorFactory.getTransactionFigureAccountValidator(periodType))
                .promptText_en(PLEASE_CHOOSE).groupRef(groupRef, coActorApi);
        @SuppressWarnings("unchecked")
        Class<WOptional<NamedRef>> type = (Class<WOptional<NamedRef>>) (Class<?>) WOptional.class;
        ListEditor<WOptional<NamedRef>> editor = new ListEditor<>(type, model,
                rows(entry -> fields.model(entry).build().getContainer()));
        editor.setEmptyRowSupplier(WOptional::of);
        editor.header(TabularHBox.of(TextView.of("#"), factory.createTextView("Account or item")));
        factory.setComponentLabel(editor.listView(), "Accounts and/or items:");
        return editor;
    }

    /** Eliminate across all chosen accounts (pair list) or between seller and buyer (two lists). */
    public static Component createMethodBox(FiBasisActorApi basisActorApi, FiCoActorApi coActorApi,
            WObject<CombinationType> combinationType, WList<WOptional<NamedRef>> pairCategories,
            WList<WOptional<NamedRef>> consumerCategories, WList<WOptional<NamedRef>> producerCategories,
            WorkspaceRetrievalOptions options, PeriodType periodType, Qid messageStripTag, MessageStrip customMessage,
            UIContext uiContext, GroupRef groupRef, ComponentFactory factory) {
        OptionGroup method = radio(factory, combinationType.get(), l -> combinationType.onChanged(e -> l.accept(e.newValue())),
                combinationType::set, List.of(CombinationType.PAIR_COMBINATION, CombinationType.INTERCOMPANY_RELATIONSHIP),
                "Eliminate across all chosen accounts", "Eliminate between seller and buyer");
        Component pairs = createAccountListEditor(basisActorApi, coActorApi, uiContext, groupRef, pairCategories, options,
                periodType, factory).root();
        ListEditor<WOptional<NamedRef>> sellers = createAccountListEditor(basisActorApi, coActorApi, uiContext, groupRef,
                producerCategories, options, periodType, factory);
        factory.setComponentLabel(sellers.listView(), "Seller:");
        ListEditor<WOptional<NamedRef>> buyers = createAccountListEditor(basisActorApi, coActorApi, uiContext, groupRef,
                consumerCategories, options, periodType, factory);
        factory.setComponentLabel(buyers.listView(), "Buyer:");
        VBox sellersAndBuyers = VBox.of(sellers.root(), buyers.root());
        pairs.visible.bindTo(combinationType.mapToBoolean(type -> type == CombinationType.PAIR_COMBINATION));
        sellersAndBuyers.visible.bindTo(combinationType.mapToBoolean(type -> type == CombinationType.INTERCOMPANY_RELATIONSHIP));
        MessageStrip info = customMessage != null ? customMessage
                : MessageStrips.buildInfo_en(factory, "Choose the accounts and/or items to be included in the elimination.");
        return Sections.of(factory, "Accounts or items", VBox.of(method, pairs, sellersAndBuyers), info, messageStripTag);
    }

    private static <E> Component filterBox(ComponentFactory factory, String title, WOptional<E> mode, E all, E include,
                                           E exclude, Component table, MessageStrip info, Qid messageStripTag) {
        OptionGroup options = radio(factory, mode.getOrNull(), l -> mode.onChanged(e -> l.accept(e.newValue())), mode::set,
                List.of(all, include, exclude), "All", "Individual", "Exclude");
        WBoolean individual = WBoolean.of(mode.isPresent() && mode.get() != all);
        mode.onChanged(e -> individual.set(e.isNewValuePresent() && e.newValue() != all));
        table.visible.bindTo(individual);
        MessageStrip strip = info != null ? info : MessageStrips.buildInfo(VBox.of(
                MessageStrips.createParagraph(factory, "All:", "All consolidation areas and units of the group are included."),
                MessageStrips.createParagraph(factory, "Individual:", "Only the consolidation areas and/or units chosen in the table are included."),
                MessageStrips.createParagraph(factory, "Exclude:", "The consolidation areas and/or units chosen in the table are excluded.")));
        return Sections.of(factory, title, VBox.of(options, table), strip, messageStripTag);
    }

    /** A radio group and a model value kept in step both ways; an absent choice is not written back. */
    @SafeVarargs
    private static <E> OptionGroup radio(ComponentFactory factory, E current, Consumer<Consumer<E>> onModelChange,
                                         Consumer<E> setModel, List<E> values, String... labels) {
        OptionGroup.Builder builder = factory.createOptionGroup(OptionGroup.Style.V_RADIO, current);
        for (int i = 0; i < values.size(); i++) {
            builder.addOption(values.get(i), labels[i]);
        }
        OptionGroup group = builder.build();
        onModelChange.accept(group.value::set);
        group.value.onChanged(event -> {
            if (event.isNewValuePresent()) {
                setModel.accept(event.newValue());
            }
        });
        return group;
    }

    /** Rows of model entries that are WOptionals: each row's field is bound to its entry, so it follows changes itself. */
    private static Projector<WOptional<NamedRef>, ListViewElement> rows(Function<WOptional<NamedRef>, Component> field) {
        return new Projector<>() {
            @Override
            public Projection<ListViewElement> project(WOptional<NamedRef> entry) {
                return Projection.of(ListViewElement.of(true, ListViewElementIndex.of(), field.apply(entry)));
            }

            @Override
            public Function<Update<WOptional<NamedRef>>, Update<Projection<ListViewElement>>> updateMapper() {
                return update -> projection -> {
                };
            }
        };
    }
}

// Plain stand-in for the host platform: the table of deviating values per pair of companies (consolidation dimension elements).
package com.calnolio.fi_app_shared.shared.components;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.component.container.base.TabularHBox;
import com.calnolio.component.control.Projection;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.listview.ListViewElementIndex;
import com.calnolio.component.view.TextView;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.NamedRefApi;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.lock.LockApi;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.DeviatingValues;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.PercentageEntry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.format.NumberRange;
import com.calnolio.fi_app_ui.input.PercentageInput;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A row: #, company 1, "<->" (pair) or "->" (relation), company 2, then the deviating values' columns. */
public final class DeviatingValuesFactory {
    private final ComponentFactory factory;
    private final NamedRefSelectionFieldBuilder companies;
    private final String link;
    private final WList<Entry> model;
    private final List<Component> valueHeaders;
    private final BiConsumer<Entry, List<Component>> valueCells;

    private DeviatingValuesFactory(FiCoActorApi coActorApi, GroupRef groupRef, ComponentFactory factory,
                                   CombinationType combinationType, WList<Entry> model, List<Component> valueHeaders,
                                   BiConsumer<Entry, List<Component>> valueCells) {
        this.factory = factory;
        companies = SelectionFieldBuilder.consolidationDimensionSelectionField(coActorApi, groupRef, factory)
                .promptText_en("Please choose");
        link = combinationType == CombinationType.PAIR_COMBINATION ? "<->" : "->";
        this.model = model;
        this.valueHeaders = valueHeaders;
        this.valueCells = valueCells;
    }

    /** The flag's meaning is not known from the callers (true for Inex, false for InvestIncome). */
    public static DeviatingValuesFactory createSimpleEntry(FiCoActorApi coActorApi, GroupRef groupRef, ComponentFactory factory,
            WObject<CombinationType> combinationType, WList<Entry> model, UIContext uiContext, LedgerApi ledgerApi,
            CategoryApi categoryApi, TransactionTypeApi transactionTypeApi, LockApi lockApi, NamedRefApi namedRefApi,
            boolean flag, Supplier<? extends Ref> defaultTransactionType) {
        return createSimpleEntry(coActorApi, groupRef, factory, combinationType, model, uiContext, ledgerApi, categoryApi,
                transactionTypeApi, lockApi, namedRefApi, flag, defaultTransactionType,
                WorkspaceRetrievalOptions.of().includeMainLedgers().build());
    }

    /** Columns: difference account and its transaction type (which falls back to the default when the account changes). */
    public static DeviatingValuesFactory createSimpleEntry(FiCoActorApi coActorApi, GroupRef groupRef, ComponentFactory factory,
            WObject<CombinationType> combinationType, WList<Entry> model, UIContext uiContext, LedgerApi ledgerApi,
            CategoryApi categoryApi, TransactionTypeApi transactionTypeApi, LockApi lockApi, NamedRefApi namedRefApi,
            boolean flag, Supplier<? extends Ref> defaultTransactionType, WorkspaceRetrievalOptions options) {
        var accounts = SelectionFieldBuilder.categorySelectionField(uiContext, categoryApi, ledgerApi, transactionTypeApi,
                        lockApi, namedRefApi, factory)
                .workspaceRetrievalOptions(options).validator(ValidatorFactory.getAccountValidator()).groupRef(groupRef, coActorApi);
        var transactionTypes = SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(transactionTypeApi,
                categoryApi, factory).validator(ValidatorFactory.getTransactionTypeValidator())
                .defaultValueForChanges(defaultTransactionType);
        return new DeviatingValuesFactory(coActorApi, groupRef, factory, combinationType.get(), model,
                List.of(factory.createTextView("Account"), factory.createTextView("Transaction type")), (entry, cells) -> {
            SimpleEntry values = (SimpleEntry) entry.getDeviatingValues();
            CategorySelectionField account = accounts.build();
            cells.add(bind(account, values.getDifferencesAccount(), values::setDifferencesAccount, model, entry));
            cells.add(bind(transactionTypes.selectedCategory(account.value()).build(), values.getDifferencesTransactionType(),
                    values::setDifferencesTransactionType, model, entry));
        });
    }

    /** Columns: the three rates and the balance sheet rate (1 - intercompany rate), shown as the flags say. */
    public static DeviatingValuesFactory createPercentagesEntry(FiCoActorApi coActorApi, NumberFormatSetting numberFormat,
            GroupRef groupRef, WList<Entry> model, int fractionalDigits, ComponentFactory factory, WBoolean considerReclassBalance,
            WBoolean considerReclassPL, WBoolean deferredTaxesActive) {
        List<Component> headers = List.of(factory.createTextView("Share of intercompany profit or loss"),
                factory.createTextView("Reclassification rate (balance sheet)"),
                factory.createTextView("Reclassification rate (statement of profit or loss)"),
                factory.createTextView("Deferred tax rate"));
        List<WBoolean> shown = List.of(WBoolean.ofTrue(), considerReclassBalance, considerReclassPL, deferredTaxesActive);
        for (int i = 0; i < headers.size(); i++) {
            headers.get(i).visible.bindTo(shown.get(i));
        }
        return new DeviatingValuesFactory(coActorApi, groupRef, factory, CombinationType.INTERCOMPANY_RELATIONSHIP, model, headers,
                (entry, cells) -> {
                    PercentageEntry rates = (PercentageEntry) entry.getDeviatingValues();
                    WDouble balanceSheetRate = WDouble.of(0.0);
                    balanceSheetRate.bindTo(WDouble.of(1.0).minus(rates.getIntercompanyPLRate()));
                    cells.add(PercentageInput.of(rates.getIntercompanyPLRate(), 0.0, numberFormat.withRangeAndFractionalDigits(
                            NumberRange.FULL_PERCENTAGE_RANGE, fractionalDigits)).component());
                    cells.add(PercentageInput.of(balanceSheetRate, 0.0, numberFormat.withFractionalDigits(fractionalDigits), false)
                            .component());
                    cells.add(PercentageInput.of(rates.getReclassPLRate(), 0.0, numberFormat.withRangeAndFractionalDigits(
                            NumberRange.NEGATIVE_DOUBLE_POSITIVE_PERCENTAGE_RANGE, fractionalDigits)).component());
                    cells.add(PercentageInput.of(rates.getDeferredTaxRate(), 0.0, numberFormat.withRangeAndFractionalDigits(
                            NumberRange.POSITIVE_PERCENTAGE_RANGE, fractionalDigits)).component());
                    for (int i = 0; i < cells.size(); i++) {
                        cells.get(i).visible.bindTo(shown.get(i));
                    }
                });
    }

    /** The editor over the model list; new rows start with no companies and the supplier's values. */
    public ListEditor<Entry> createDeviantValuesContainer(Supplier<? extends DeviatingValues> newDeviatingValues) {
        ListEditor<Entry> editor = new ListEditor<>(Entry.class, model, new Projector<>() {
            @Override
            public Projection<ListViewElement> project(Entry entry) {
                List<Component> cells = new ArrayList<>();
                valueCells.accept(entry, cells);
                cells.add(0, bind(companies.build(), entry.getCompany1(), entry::setCompany1, model, entry));
                cells.add(1, TextView.of(link));
                cells.add(2, bind(companies.build(), entry.getCompany2(), entry::setCompany2, model, entry));
                return Projection.of(ListViewElement.of(true, ListViewElementIndex.of(), cells.toArray(Component[]::new)));
            }

            /** Each row's fields write to their entry and are not refreshed from it. */
            @Override
            public Function<Update<Entry>, Update<Projection<ListViewElement>>> updateMapper() {
                return update -> projection -> {
                };
            }
        });
        editor.setEmptyRowSupplier(() -> new Entry(null, null, newDeviatingValues.get()));
        List<Component> header = new ArrayList<>(List.of(TextView.of("#"), factory.createTextView("Company 1"), TextView.of(""),
                factory.createTextView("Company 2")));
        header.addAll(valueHeaders);
        editor.header(TabularHBox.of(header.toArray(Component[]::new)));
        return editor;
    }

    /** Shows the entry's value; a change is written to the entry as an update of the model list. */
    private static Component bind(NamedRefSelectionField field, NamedRef current,
                                  Consumer<NamedRef> write, WList<Entry> model, Entry entry) {
        field.value().set(current);
        field.value().onChanged(e -> model.update(entry, changed -> write.accept(e.newValue())));
        return field.getContainer();
    }
}

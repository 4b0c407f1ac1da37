/*
 * Builds the "Elimination" tab page of the investment-income assistant from three stacked
 * sections, each wiring controls to fields of the InvestIncomeAssistantModel held by
 * InvestIncomeTab. The first section edits the income-from-investments categories with an account
 * list editor limited to subledgers and transaction figures. The second links two checkboxes to
 * the model's transfer and distribution elimination flags. The third edits a default difference
 * account and transaction type, plus a table of deviating entries keyed by intercompany
 * relationship. That table reads the model's default transaction type through lambdas at the
 * moment it needs a value, not when the tab is built.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_shared.shared.components.DeviatingValuesFactory;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.TransactionTypeSelectionField;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
final public class EliminationTab extends InvestIncomeTab {

    public EliminationTab(final InvestIncomeAssistantModel model,
                          final FiBasisActorApi fiBasisActorApi,
                          final FiCoActorApi fiCoActorApi,
                          @NotNull final UIContext uiContext,
                          @NotNull final PreferencesComponentFactory componentFactory,
                          @NotNull final GroupRef groupRef,
                          @NotNull final NumberFormatSetting numberFormatSetting,
                          final RBoolean editMode) {
        super(model, uiContext, fiBasisActorApi, fiCoActorApi, componentFactory, groupRef, numberFormatSetting, editMode);
    }

    /**
     * The order of the three sections in the VBox is their top-to-bottom display order; each call
     * builds a fresh set of components bound to the same model fields.
     */
    public @NotNull TabPane.Page createTab() {
        return componentFactory.createTabPage("Elimination",
                VBox.of(createIncomeFromInvestmentsSection(),
                        createEliminationFunctionsSection(),
                        createDifferencesSection()));
    }

    /**
     * The options are built first because the list editor uses them to decide which accounts it
     * can offer, here only subledger accounts under the transaction-figure period type.
     */
    private Component createIncomeFromInvestmentsSection() {
        // Subledgers only, restricted to transaction figures
        final WorkspaceRetrievalOptions options = WorkspaceRetrievalOptions.of()
                .includeSubledgers()
                .includeCrossProductFilter(CrossProductFilter.builder()
                        .setPeriodTypeFilter(new PeriodType[]{PeriodType.TRANSACTION_FIGURE})
                        .build())
                .build();

        // The chosen categories are written to model.incomeFromInvestmentsCategories;
        // PeriodType.TRANSACTION_FIGURE is passed again alongside the options, so both the
        // retrieval filter and the editor use the same period type.
        final ListEditor accountListEditor = ConfigurationBoxes.createAccountListEditor(
                fiBasisActorApi,
                fiCoActorApi,
                uiContext,
                groupRef,
                model.incomeFromInvestmentsCategories,
                options,
                PeriodType.TRANSACTION_FIGURE,
                componentFactory
        );

        // The Qid names this section's info strip, separate from the Qids used by the other two
        // sections.
        return Sections.of(componentFactory,
                "Income from investments",
                VBox.of(accountListEditor.root()),
                MessageStrips.buildInfo_en(componentFactory,
                        "Choose the investors' accounts and/or items for eliminating income from distributions or profit/loss transfers received."),
                Qid.of("messageStrip.investIncome.Categories"));
    }

    /**
     * Both checkboxes are created with false, which is only their initial value: syncWith then
     * links each selection to its model flag, so the state shown reflects
     * model.transferElimination and model.distributionElimination.
     */
    private Component createEliminationFunctionsSection() {

        final CheckBox transferCheckbox = componentFactory.createCheckBox(
                "Profit or loss transfers", false);
        transferCheckbox.selected.syncWith(model.transferElimination);

        final CheckBox distributionCheckbox = componentFactory.createCheckBox(
                "Distributions from retained earnings", false);
        distributionCheckbox.selected.syncWith(model.distributionElimination);

        return Sections.of(componentFactory,
                "Elimination functions",
                VBox.of(transferCheckbox,
                        distributionCheckbox),
                MessageStrips.buildInfo(VBox.of(
                        MessageStrips.createParagraph(
                                componentFactory,
                                "Profit or loss transfers:",
                                "Choose this option to eliminate profit or loss transfers between investment and investor in the same period."),
                        MessageStrips.createParagraph(
                                componentFactory,
                                "Distributions from retained earnings:",
                                "Choose this option to eliminate distributions from retained earnings in income and equity."))),
                Qid.of("messageStrip.investIncome.elimination.function"));
    }

    /**
     * Unlike the income section, these options take main ledgers as well as subledgers and have no
     * period-type filter; the same options object is shared by the default account field and the
     * deviating-values table.
     */
    private Component createDifferencesSection() {
        final WorkspaceRetrievalOptions options = WorkspaceRetrievalOptions.of()
                .includeMainLedgers()
                .includeSubledgers()
                .build();

        // The field stores the chosen account in model.defaultDifferenceAccount, is editable only
        // as far as editMode allows, checks input with the account validator and is scoped to
        // groupRef.
        final CategorySelectionField defaultDifferenceAccountsField = SelectionFieldBuilder.categorySelectionField(
                uiContext,
                fiBasisActorApi.categoryApi(),
                fiBasisActorApi.ledgerApi(),
                fiBasisActorApi.transactionTypeApi(),
                fiBasisActorApi.lockApi(),
                fiBasisActorApi.namedRefApi(),
                componentFactory)
                .editMode(editMode)
                .model(model.defaultDifferenceAccount)
                .labelText_en("Account:")
                .workspaceRetrievalOptions(options)
                .validator(ValidatorFactory.getAccountValidator())
                .groupRef(groupRef, fiCoActorApi)
                .build();
        // selectedCategory passes model.defaultDifferenceAccount, which ties the offered
        // transaction types to the account chosen just above; defaultValueForChanges supplies
        // TransactionTypeApi::transactionTypeDefault as the value to use on changes.
        final TransactionTypeSelectionField defaultDifferenceTransactionTypeField = SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(
                fiBasisActorApi.transactionTypeApi(),
                fiBasisActorApi.categoryApi(),
                true,
                componentFactory)
                .model(model.defaultDifferenceTransactionType)
                .selectedCategory(model.defaultDifferenceAccount)
                .defaultValueForChanges(TransactionTypeApi::transactionTypeDefault)
                .labelText_en("Transaction type:")
                .editMode(editMode)
                .build();

        // Rows are keyed by CombinationType.INTERCOMPANY_RELATIONSHIP and stored in
        // model.deviatingDifferenceAccountAndTransactionTypes. The supplier lambda is evaluated
        // when called, so it returns the current default: if
        // model.defaultDifferenceTransactionType is empty it falls back to
        // TransactionTypeApi.transactionTypeDefault(), otherwise it returns the ref of the chosen
        // type.
        final ListEditor deviantDifferenceAccountsField = DeviatingValuesFactory.createSimpleEntry(
                fiCoActorApi,
                groupRef,
                componentFactory,
                WObject.of(CombinationType.INTERCOMPANY_RELATIONSHIP),
                model.deviatingDifferenceAccountAndTransactionTypes,
                uiContext,
                fiBasisActorApi.ledgerApi(),
                fiBasisActorApi.categoryApi(),
                fiBasisActorApi.transactionTypeApi(),
                fiBasisActorApi.lockApi(),
                fiBasisActorApi.namedRefApi(),
                false,
                () -> model.defaultDifferenceTransactionType.isPresent()
                        ? model.defaultDifferenceTransactionType.get().getRef()
                        : TransactionTypeApi.transactionTypeDefault(),
                options)
                .createDeviantValuesContainer(
                        () -> {
                            // The factory passed to createDeviantValuesContainer builds each new
                            // row, so every new entry starts from a fresh SimpleEntry.
                            final SimpleEntry result = new SimpleEntry();
                            // The row takes the default transaction type only when one is set;
                            // with no default the entry keeps whatever SimpleEntry starts with,
                            // and the account is never pre-filled here.
                            if (model.defaultDifferenceTransactionType.isPresent()) {
                                result.setDifferencesTransactionType(model.defaultDifferenceTransactionType.get());
                            }
                            return result;
                        });

        // Default values sit above Deviating values, so the fallback settings appear before the
        // per-relationship overrides that replace them.
        return Sections.of(componentFactory,
                "Differences",
                VBox.of(Sections.ofSub(componentFactory,
                        "Default values",
                        VBox.of(defaultDifferenceAccountsField.getContainer(),
                                defaultDifferenceTransactionTypeField.getContainer())),

                        Sections.ofSub(componentFactory,
                                "Deviating values",
                                deviantDifferenceAccountsField.root())),

                MessageStrips.buildInfo(VBox.of(
                        MessageStrips.createParagraph(
                                componentFactory,
                                "Default values:", "Choose the default account and transaction type for posting elimination differences."),
                        MessageStrips.createParagraph(
                                componentFactory,
                                "Deviating values:",
                                "Optionally, you can choose an investor and then one of its investments and define a deviating difference account and transaction type to be used for this investment relationship. " +
                                        "For all other investment relationships that are not configured in this table, the defined default values will be used. " +
                                        "Elimination differences are recognized on the investor.")
                )),
                Qid.of("messageStrip.investIncome.differences"));
    }
}

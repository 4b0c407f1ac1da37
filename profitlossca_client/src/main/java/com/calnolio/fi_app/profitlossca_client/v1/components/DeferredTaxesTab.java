/*
 * Builds the deferred taxes tab page, where the user picks the accounts and transaction types for
 * deferred tax assets and liabilities on the balance sheet and for deferred tax income and expense
 * in profit or loss. A checkbox is kept in two-way sync with the model's deferredTaxes value. Two
 * reused builders make the fields: one builds the four account fields, the other the four
 * transaction-type fields, each paired with its account. The content is shown only while the model
 * holds DEFERRED_TAXES.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.TransactionTypeSelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class DeferredTaxesTab implements ProfitLossCATab {

  /**
   * groupRef scopes the account fields, and editMode is passed to both field builders.
   */
  private final GroupRef groupRef;
  private final RBoolean editMode;

  public DeferredTaxesTab(GroupRef groupRef, RBoolean editMode) {
    this.groupRef = groupRef;
    this.editMode = editMode;
  }

  @Override
  public TabPane.Page createTab(ProfitLossCAAssistantModel assistantModel, FiBasisActorApi basisActorApi, FiCoActorApi coActorApi,
                                 @NotNull UIContext uiContext, @NotNull PreferencesComponentFactory controlFactory) {
    // Starts checked only when the model holds DEFERRED_TAXES; any other value shows it unchecked.
    CheckBox recognizeDeferredTaxesCheckBox = controlFactory.createCheckBox("Recognize deferred taxes", assistantModel.deferredTaxes.get() 
      == DeferredTaxes.DEFERRED_TAXES);
    // Model to checkbox; the next line goes the other way, writing NO_DEFERRED_TAXES whenever the
    // box is cleared.
    assistantModel.deferredTaxes.onChanged(v -> recognizeDeferredTaxesCheckBox.selected.set(v.newValue() == DeferredTaxes.DEFERRED_TAXES));
    recognizeDeferredTaxesCheckBox.selected.onChanged(v -> assistantModel.deferredTaxes.set(v.newValue() ? DeferredTaxes.DEFERRED_TAXES 
      : DeferredTaxes.NO_DEFERRED_TAXES));

    VBox container = VBox.of();
    
    // One builder serves all four account fields. Each use sets model, label, validator, retrieval
    // options and group again before build, so the previous field's values are overwritten.
    CategorySelectionFieldBuilder builder = SelectionFieldBuilder.categorySelectionField(uiContext,
      basisActorApi.categoryApi(), basisActorApi.ledgerApi(), basisActorApi.transactionTypeApi(), basisActorApi.lockApi(),
      basisActorApi.namedRefApi(), controlFactory).editMode(editMode);
      
    // Edit mode and the transaction type validator are set once here and shared by all four
    // transaction-type fields.
    TransactionTypeSelectionFieldBuilder transactionTypeBuilder =
      SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(basisActorApi.transactionTypeApi(), basisActorApi.categoryApi(),
        controlFactory).editMode(editMode).validator(ValidatorFactory.getTransactionTypeValidator());

    // Balance sheet accounts are searched only in main ledgers and are validated for the
    // carry-forward balance period type.
    Component dtaAccountComponent = builder.model(assistantModel.deferredTaxAssetsBalanceAccountRef)
      .labelText_en("Account:")
      .validator(ValidatorFactory.getAccountPeriodTypeValidator_en("Balance with carry forward from previous period"))
      .workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeMainLedgers().build())
      .groupRef(groupRef, coActorApi)
      .build().getContainer();

    // Passes the asset account's model as the selected category, which pairs this field with the
    // account field above.
    Component dtaTransactionTypeComponent = transactionTypeBuilder
      .model(assistantModel.deferredTaxAssetsBalanceAccountTransactionTypeRef)
      .selectedCategory(assistantModel.deferredTaxAssetsBalanceAccountRef)
      .labelText_en("Transaction type:")
      .build().getContainer();

    // Follows the same pattern as the asset account, for the liabilities balance account.
    Component dtlAccountComponent = builder.model(assistantModel.deferredTaxLiabilitiesBalanceAccountRef)
      .labelText_en("Account:")
      .validator(ValidatorFactory.getAccountPeriodTypeValidator_en("Balance with carry forward from previous period"))
      .workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeMainLedgers().build())
      .groupRef(groupRef, coActorApi)
      .build().getContainer();

    Component dtlTransactionTypeComponent = transactionTypeBuilder
      .model(assistantModel.deferredTaxLiabilitiesBSAccountTransactionTypeRef)
      .selectedCategory(assistantModel.deferredTaxLiabilitiesBalanceAccountRef)
      .labelText_en("Transaction type:")
      .build().getContainer();

    // Profit or loss accounts are also searched in subledgers, filtered to the transaction-figure
    // period type, and validated against that same period type.
    Component incomeAccountComponent = builder.model(assistantModel.deferredTaxPLIncomeAccountRef)
      .labelText_en("Account:")
      .validator(ValidatorFactory.getAccountPeriodTypeValidator_en("Transaction figure"))
      .workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeSubledgers().includeCrossProductFilter(
        CrossProductFilter.builder().setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE).build()).build())
      .groupRef(groupRef, coActorApi)
      .build().getContainer();

    Component incomeTransactionTypeComponent = transactionTypeBuilder
      .model(assistantModel.deferredTaxPLIncomeAccountTransactionTypeRef)
      .selectedCategory(assistantModel.deferredTaxPLIncomeAccountRef)
      .labelText_en("Transaction type:")
      .build().getContainer();

    Component expenseAccountComponent = builder.model(assistantModel.deferredTaxPLExpenseAccountRef)
      .labelText_en("Account:")
      .validator(ValidatorFactory.getAccountPeriodTypeValidator_en("Transaction figure"))
      .workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeSubledgers().includeCrossProductFilter(
        CrossProductFilter.builder().setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE).build()).build())
      .groupRef(groupRef, coActorApi)
      .build().getContainer();

    Component expenseTransactionTypeComponent = transactionTypeBuilder
      .model(assistantModel.deferredTaxPLExpenseAccountTransactionTypeRef)
      .selectedCategory(assistantModel.deferredTaxPLExpenseAccountRef)
      .labelText_en("Transaction type:")
      .build().getContainer();

    // Nests the fields in titled sections, with an outer section per statement and an inner
    // section for each account and transaction-type pair.
    Component balanceSheet = Sections.of(
      controlFactory,
      "Balance sheet",
      VBox.of(
        Sections.of(
          controlFactory,
          "Deferred tax assets",
          VBox.of(
            dtaAccountComponent,
            dtaTransactionTypeComponent)
        ),
        Sections.of(
          controlFactory,
          "Deferred tax liabilities",
          VBox.of(
            dtlAccountComponent,
            dtlTransactionTypeComponent)
        )
      )
    );

    Component statementOfProfitOrLoss = Sections.of(
      controlFactory,
      "Statement of profit or loss",
      VBox.of(
        Sections.of(
          controlFactory,
          "Deferred tax income",
          VBox.of(
            incomeAccountComponent,
            incomeTransactionTypeComponent)
        ),
        Sections.of(
          controlFactory,
          "Deferred tax expense",
          VBox.of(
            expenseAccountComponent,
            expenseTransactionTypeComponent)
        )
      )
    );
    // The balance sheet section comes first, followed by profit or loss.
    container.children().inject(balanceSheet, statementOfProfitOrLoss);
    // Hides the content whenever the model holds anything other than DEFERRED_TAXES, and the
    // binding follows later model changes too.
    container.visible.bindTo(assistantModel.deferredTaxes.mapToBoolean(v -> v == DeferredTaxes.DEFERRED_TAXES));
    return controlFactory.createTabPage("Deferred taxes", VBox.of(container));
  }
}

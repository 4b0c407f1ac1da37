/*
 * Builds the "Reclassifications" tab, where the user picks the accounts and transaction types for
 * reclassification postings. One category builder and one transaction type builder are configured
 * once and reused for every field; each field adds its own model, label, validator and retrieval
 * options. Every transaction type field is linked to the account chosen beside it. The balance
 * sheet section is shown only while considerReclassBalance is set, and the statement of profit or
 * loss section only while considerReclassPL is set.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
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
public final class ReclassificationsTab implements ProfitLossCATab {

  /**
   * Passed to each account field together with coActorApi.
   */
  private final GroupRef groupRef;
  /**
   * Applied to both builders, so every field in the tab follows the same edit state.
   */
  private final RBoolean editMode;

  public ReclassificationsTab(GroupRef groupRef, RBoolean editMode) {
    this.groupRef = groupRef;
    this.editMode = editMode;
  }

  /**
   * Builds three account and transaction type pairs: one for the balance sheet, and a debit and a
   * credit pair for profit or loss. Every pair writes its selections straight into the model.
   */
  @Override
  public TabPane.Page createTab(
      ProfitLossCAAssistantModel assistantModel,
      FiBasisActorApi basisActorApi,
      FiCoActorApi coActorApi,
      @NotNull UIContext uiContext,
      @NotNull PreferencesComponentFactory componentFactory) {

    // Only edit mode is shared; validator and retrieval options are set on each field's chain.
    CategorySelectionFieldBuilder categorySelectionFieldBuilder =
        SelectionFieldBuilder.categorySelectionField(
                uiContext,
                basisActorApi.categoryApi(),
                basisActorApi.ledgerApi(),
                basisActorApi.transactionTypeApi(),
                basisActorApi.lockApi(),
                basisActorApi.namedRefApi(),
                componentFactory)
            .editMode(editMode);
    // The transaction type validator and edit mode are shared by all three transaction type
    // fields.
    TransactionTypeSelectionFieldBuilder transactionTypeSelectionFieldBuilder =
        SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(
                basisActorApi.transactionTypeApi(), basisActorApi.categoryApi(), componentFactory)
            .editMode(editMode)
            .validator(ValidatorFactory.getTransactionTypeValidator());

    // Balance Sheet Fields
    Component balanceBookAccountSelectionComponent =
        categorySelectionFieldBuilder
            .model(assistantModel.reclassBalanceAccountRef)
            .labelText_en("Account:")
            .validator(
                ValidatorFactory.getAccountPeriodTypeValidator_en(
                    "Balance with carry forward from previous period"))
            .workspaceRetrievalOptions(
                WorkspaceRetrievalOptions.of().includeMainLedgers().build())
            .groupRef(groupRef, coActorApi)
            .build()
            .getContainer();
    // selectedCategory links this field to the balance account property, so its choices follow the
    // account selected above.
    Component balanceBookTransactionTypeSelectionComponent =
        transactionTypeSelectionFieldBuilder
            .model(assistantModel.reclassBalanceAccountTransactionTypeRef)
            .labelText_en("Transaction type:")
            .selectedCategory(assistantModel.reclassBalanceAccountRef)
            .build()
            .getContainer();
    Component balanceBox =
        Sections.of(
            componentFactory,
            "Balance sheet",
            VBox.of(
                balanceBookAccountSelectionComponent,
                balanceBookTransactionTypeSelectionComponent));
    // Hides the whole balance sheet section, with both of its fields, while the flag is false.
    balanceBox.visible.bindTo(assistantModel.considerReclassBalance);

    // P&L Fields
    // Debit Account Fields
    Component plDebitCategorySelectionComponent =
        categorySelectionFieldBuilder
            .model(assistantModel.reclassPLDebitAccountRef)
            .labelText_en("Account:")
            .validator(
                ValidatorFactory.getAccountPeriodTypeValidator_en("Transaction figure"))
            .workspaceRetrievalOptions(
                WorkspaceRetrievalOptions.of()
                    .includeSubledgers()
                    .includeCrossProductFilter(
                        CrossProductFilter.builder()
                            .setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
                            .build())
                    .build())
            .groupRef(groupRef, coActorApi)
            .build()
            .getContainer();
    // Follows the debit account property, so a different debit account changes the offered
    // transaction types.
    Component plDebitTransactionTypeSelectionComponent =
        transactionTypeSelectionFieldBuilder
            .model(assistantModel.reclassPLDebitAccountTransactionTypeRef)
            .labelText_en("Transaction type:")
            .selectedCategory(assistantModel.reclassPLDebitAccountRef)
            .build()
            .getContainer();
    // Debit and credit sections differ only in their models and titles; both restrict accounts to
    // subledgers with the transaction figure period type.
    Component plDebitBox =
        Sections.of(
            componentFactory,
            "Debit reclassification",
            VBox.of(plDebitCategorySelectionComponent, plDebitTransactionTypeSelectionComponent));

    // Credit Account Fields
    Component plCreditCategorySelectionComponent =
        categorySelectionFieldBuilder
            .model(assistantModel.reclassPLCreditAccountRef)
            .labelText_en("Account:")
            .validator(
                ValidatorFactory.getAccountPeriodTypeValidator_en("Transaction figure"))
            .workspaceRetrievalOptions(
                WorkspaceRetrievalOptions.of()
                    .includeSubledgers()
                    .includeCrossProductFilter(
                        CrossProductFilter.builder()
                            .setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
                            .build())
                    .build())
            .groupRef(groupRef, coActorApi)
            .build()
            .getContainer();
    // Linked to the credit account in the same way as the debit pair.
    Component plCreditTransactionTypeSelectionComponent =
        transactionTypeSelectionFieldBuilder
            .model(assistantModel.reclassPLCreditAccountTransactionTypeRef)
            .labelText_en("Transaction type:")
            .selectedCategory(assistantModel.reclassPLCreditAccountRef)
            .build()
            .getContainer();
    Component plCreditBox =
        Sections.of(
            componentFactory,
            "Credit reclassification",
            VBox.of(
                plCreditCategorySelectionComponent, plCreditTransactionTypeSelectionComponent));
    // An empty VBox sits between the debit and credit sections.
    Component plBox =
        Sections.of(componentFactory, "Statement of profit or loss", VBox.of(plDebitBox, VBox.of(), plCreditBox));
    // Hides the debit and credit sections together while the P&L reclass flag is false.
    plBox.visible.bindTo(assistantModel.considerReclassPL);

    // When both flags are false, the page has no visible sections.
    return componentFactory.createTabPage("Reclassifications", VBox.of(balanceBox, plBox));
  }
}

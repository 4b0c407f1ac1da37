/*
 * Builds the "Percentages" tab of the profit or loss assistant. A radio option group chooses
 * between entering rates by hand and reading them from statistical ledger accounts. The group and
 * the model's parameterOrigin are kept in step through listeners in both directions. That origin
 * decides whether the manual section (default rates plus deviating values per relationship) or the
 * account section is shown. The model flags considerReclassBalance, considerReclassPL and
 * deferredTaxes then show or hide single fields inside each section. Every input reads and writes
 * the shared ProfitLossCAAssistantModel properties directly, so the tab holds no state of its own
 * beyond the widgets it returns.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.button.OptionGroup;
import com.calnolio.document.attribute.HAlign;
import com.calnolio.document.css.SystemAttributes;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_shared.shared.components.DeviatingValuesFactory;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.PercentageEntry;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.format.NumberRange;
import com.calnolio.fi_app_ui.input.PercentageInput;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class PercentagesTab implements ProfitLossCATab {

  /**
   * Decimal places used by every percentage input here and by the deviating values editor, so
   * default and deviating rates show the same precision.
   */
  private static final int FRACTIONAL_DIGITS = 2;

  /**
   * Base number format; each input derives its own setting from it by adding a range and/or
   * FRACTIONAL_DIGITS.
   */
  private final NumberFormatSetting numberFormat;
  /**
   * Passed to the deviating values editor and to each account selection field.
   */
  private final GroupRef groupRef;
  /**
   * Only the account selection fields receive this flag; the percentage inputs are created without
   * it.
   */
  private final RBoolean editMode;

  public PercentagesTab(NumberFormatSetting numberFormat, GroupRef groupRef, RBoolean editMode) {
    this.numberFormat = numberFormat;
    this.groupRef = groupRef;
    this.editMode = editMode;
  }

  /**
   * Creates the widgets, binds them to the model, wires the visibility rules and then wraps
   * everything in one tab page. The result depends only on the arguments and constructor fields,
   * so a new, independent widget tree is built on each call.
   */
  @Override
  public TabPane.Page createTab(
      ProfitLossCAAssistantModel assistantModel,
      FiBasisActorApi basisActorApi,
      FiCoActorApi coActorApi,
      @NotNull UIContext uiContext,
      @NotNull PreferencesComponentFactory componentFactory) {
    // create option group
    OptionGroup optionGroup =
        componentFactory
            .createOptionGroup(
                OptionGroup.Style.V_RADIO, assistantModel.parameterOrigin.get())
            .addOption(
                ParameterOrigin.CONFIGURE_MANUALLY,
                ParameterOrigin.CONFIGURE_MANUALLY.nameEng)
            .addOption(
                ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER,
                ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER.nameEng)
            .build();

    // Model-to-widget half of the two-way sync; the listener at optionGroup.value does the
    // reverse. The group is seeded with the current origin when it is created.
    assistantModel.parameterOrigin.onChanged(
        event -> {
          optionGroup.value.set(event.newValue());
        });

    // create default values fields
    PercentageInput intercompanyRateField =
        componentFactory.createPercentageInput(
            assistantModel.intercompanyPLRate,
            0.0,
            numberFormat.withRangeAndFractionalDigits(
                NumberRange.FULL_PERCENTAGE_RANGE, FRACTIONAL_DIGITS),
            "Share of intercompany profit or loss:").visible(true);

    // read-only balance sheet rate, bound to the difference between 1 and the IC P&L rate
    WDouble icBalanceRate = WDouble.of(0.0);
    // Starts hidden; the binding below then takes over visibility from considerReclassBalance.
    PercentageInput icBalanceRateField =
        componentFactory
            .createPercentageInput(
                icBalanceRate,
                0.0,
                numberFormat.withFractionalDigits(FRACTIONAL_DIGITS),
                "Reclassification rate (balance sheet):",
                false)
            .visible(false);
    // Once bound, visibility follows the flag, so calling visible(...) again on this field would
    // compete with the binding.
    icBalanceRateField.component().visible.bindTo(assistantModel.considerReclassBalance);

    // Derived value, recomputed whenever intercompanyPLRate changes; for example, a rate of 0.75
    // makes this field show 0.25.
    icBalanceRate.bindTo(WDouble.of(1.0).minus(assistantModel.intercompanyPLRate));

    // Uses a different range constant than the intercompany field, so the accepted values differ
    // between the two inputs.
    PercentageInput reclassPLRateField =
        componentFactory
            .createPercentageInput(
                assistantModel.reclassPLRate,
                0.0,
                numberFormat.withRangeAndFractionalDigits(
                    NumberRange.NEGATIVE_DOUBLE_POSITIVE_PERCENTAGE_RANGE, FRACTIONAL_DIGITS),
                "Reclassification rate (statement of profit or loss):")
            .visible(false);
    reclassPLRateField.component().visible.bindTo(assistantModel.considerReclassPL);

    // True only for DeferredTaxes.DEFERRED_TAXES; any other value, including an unset one, gives
    // false.
    RBoolean deferredTaxesActive =
        assistantModel.deferredTaxes.mapToBoolean(
            deferredTaxes -> deferredTaxes == DeferredTaxes.DEFERRED_TAXES);

    RBoolean manuallyConfig =
        assistantModel.parameterOrigin.mapToBoolean(origin -> origin == ParameterOrigin.CONFIGURE_MANUALLY);

    // visible(...) takes a plain boolean here, so this sets only the starting state; the listener
    // below keeps it current afterwards.
    PercentageInput incomeTaxRateField =
        componentFactory
            .createPercentageInput(
                assistantModel.deferredTaxRate,
                0.0,
                numberFormat.withRangeAndFractionalDigits(NumberRange.POSITIVE_PERCENTAGE_RANGE, FRACTIONAL_DIGITS),
                "Deferred tax rate:")
            .visible(deferredTaxesActive.and(manuallyConfig).isTrue());

    // Shows the deferred tax rate only when deferred taxes are on and the origin is manual; in
    // statistical ledger mode the rate account field is used instead.
    deferredTaxesActive.and(manuallyConfig).onChanged(event -> {
      incomeTaxRateField.visible(event.newValue());
    });

    ListEditor<Entry> deviatingValuesEditor = createDeviatingValuesEditor(assistantModel, coActorApi, componentFactory);

    // Built with the shared builder settings; createTab later controls the visibility of two of
    // its fields.
    AccountFields accountFields =
        new AccountFields(
            assistantModel, uiContext, componentFactory, basisActorApi, coActorApi, editMode, groupRef);

    Component defaultValues =
        Sections.of(
            componentFactory,
            "Default values",
            VBox.of(
                intercompanyRateField.component(),
                icBalanceRateField.component(),
                reclassPLRateField.component(),
                incomeTaxRateField.component()));
    // FILL_WIDTH asks the section to take the full width it is offered, so the inputs line up with
    // the deviating values list beneath.
    defaultValues.extras.set(
        extras -> extras.withAttributeValue(SystemAttributes.ATTRIBUTE_H_ALIGN_PREF, HAlign.FILL_WIDTH));

    Component deviatingValues =
        Sections.of(componentFactory, "Deviating values", VBox.of(deviatingValuesEditor.root()));

    // Grouping both manual sections lets one binding show or hide them together.
    VBox manualFieldsBox = VBox.of("", defaultValues, deviatingValues);
    manualFieldsBox.extras.set(
        extras ->
            extras.withAttributeValue(SystemAttributes.ATTRIBUTE_H_ALIGN_PREF, HAlign.FILL_WIDTH));

    Component accountBox =
        Sections.of(
            componentFactory,
            "Statistical ledger account(s)",
            VBox.of(accountFields.accountsBox));

    // visibility checks
    manualFieldsBox.visible.bindTo(assistantModel.parameterOrigin.mapToBoolean(origin -> origin == ParameterOrigin.CONFIGURE_MANUALLY));
    // Exactly one of the two boxes is visible for each of the two option values; for any other
    // origin value, neither is shown.
    accountBox.visible.bindTo(assistantModel.parameterOrigin.mapToBoolean(origin -> origin == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER));


    // The guard keeps a cleared selection from writing an empty value into the model, so the last
    // chosen origin stays in place.
    optionGroup.value.onChanged(event -> {
      if (event.isNewValuePresent()) {
        assistantModel.parameterOrigin.set(event.newValue());
      }
    });

    // bindings for fields in account selection section
    // deferred tax rate field is only visible, when deferred taxes are activated
    accountFields.deferredTaxRateField.getContainer().visible.set(
            assistantModel.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES);

    // Same rule as the manual deferred tax input, but driven only by deferredTaxes; the origin is
    // already enforced by accountBox visibility.
    assistantModel.deferredTaxes.onChanged(event -> {
      accountFields.deferredTaxRateField.getContainer().visible.set(
              event.newValue() == DeferredTaxes.DEFERRED_TAXES);
    });

    // PL reclass rate field is only visible, when PL reclass is activated
    accountFields.reclassRateField.getContainer().visible.set(
            assistantModel.considerReclassPL.isTrue());
    // Reads the flag again instead of the event value; both give the same result once the change
    // has been applied.
    assistantModel.considerReclassPL.onChanged(event -> {
      accountFields.reclassRateField.getContainer().visible.set(
              assistantModel.considerReclassPL.isTrue());
    });

    // The option group comes first, and the two mutually exclusive boxes follow; only one of them
    // is visible at a time.
    VBox procedureBox =
        VBox.of(
            Sections.ofSubWithoutHeader(componentFactory, optionGroup),
            manualFieldsBox,
            accountBox);

    // The info strip's Qid keys the message within the "Origin" section.
    return componentFactory.createTabPage(
        "Percentages",
        VBox.of(
            Sections.of(
                componentFactory,
                "Origin",
                procedureBox,
                MessageStrips.buildInfo_en(
                    componentFactory,
                    "Specify the percentage values to be used for the elimination of intercompany profit or loss. You also have the option to manually configure deviating values for specific intercompany relationships or to retrieve the values from a statistical ledger."),
                Qid.of("messagestrip.elimination.parameters"))));
  }


  /**
   * Builds the per-relationship rate list. The reclass flags are passed as they are, while
   * deferred tax state is turned into a boolean first. Each new row is created by the supplier
   * from the model's current intercompany, reclass P&L and deferred tax rate properties.
   */
  private ListEditor<Entry> createDeviatingValuesEditor(ProfitLossCAAssistantModel assistantModel,
      FiCoActorApi coActorApi, @NotNull ComponentFactory componentFactory) {

    // Boolean mirror of the deferredTaxes enum, seeded now and updated by the listener, because
    // the factory takes a WBoolean and not the enum property.
    WBoolean deferredTaxesActive = WBoolean.of(
        assistantModel.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES);
    assistantModel.deferredTaxes.onChanged(
        event -> {
          deferredTaxesActive.set(
              event.newValue() == DeferredTaxes.DEFERRED_TAXES);
        });

    return DeviatingValuesFactory.createPercentagesEntry(
            coActorApi,
            numberFormat,
            groupRef,
            assistantModel.deviatingPercentages,
            FRACTIONAL_DIGITS,
            componentFactory,
            assistantModel.considerReclassBalance,
            assistantModel.considerReclassPL,
            deferredTaxesActive)
        .createDeviantValuesContainer(() -> new PercentageEntry(assistantModel.intercompanyPLRate, assistantModel.reclassPLRate,
            assistantModel.deferredTaxRate));
  }


  /**
   * Holds the three statistical ledger account fields and the box that stacks them; createTab
   * reads the fields to control visibility.
   */
  @EnhancedBySuperJava
  private static final class AccountFields {

    /**
     * createTab shows it only while considerReclassPL is true.
     */
    private final CategorySelectionField reclassRateField;
    /**
     * createTab shows it only while deferred taxes are active.
     */
    private final CategorySelectionField deferredTaxRateField;
    private final VBox accountsBox;

    private AccountFields(
        ProfitLossCAAssistantModel assistantModel,
        UIContext uiContext,
        ComponentFactory componentFactory,
        FiBasisActorApi basisActorApi,
        FiCoActorApi coActorApi,
        RBoolean editMode,
        GroupRef groupRef) {

      // One builder carries the shared settings: edit mode, the percentage data type validator,
      // and retrieval limited to statistic books with percentage accounts of period type balance
      // with carry forward. Each field then sets its own model, label and group.
      CategorySelectionFieldBuilder builder =
          SelectionFieldBuilder.categorySelectionField(
            uiContext,
            basisActorApi.categoryApi(),
            basisActorApi.ledgerApi(),
            basisActorApi.transactionTypeApi(),
            basisActorApi.lockApi(),
            basisActorApi.namedRefApi(),
            componentFactory)
              .editMode(editMode)
              .validator(ValidatorFactory.getAccountDataTypeValidator_en("Percentage"))
              .workspaceRetrievalOptions(
                  WorkspaceRetrievalOptions.of()
                      .includeStatisticBooks()
                      .includeCrossProductFilter(
                          CrossProductFilter.builder()
                              .setDataTypeFilter(Category.DataType.PERCENTAGE)
                              .setPeriodTypeFilter(PeriodType.BALANCE_WITH_CARRY_FORWARD)
                              .build())
                      .build());

      // Kept local because no visibility rule applies to it; it is shown whenever accountBox is.
      CategorySelectionField intercompanyRateField =
          builder
              .model(assistantModel.intercompanyPLRateAccountRef)
              .labelText_en("Account for share of intercompany profit or loss:")
              .groupRef(groupRef, coActorApi)
              .build();


      this.reclassRateField =
              builder
                  .model(assistantModel.reclassPLRateAccountRef)
                  .labelText_en("Reclassification rate account (statement of profit or loss):")
                  .groupRef(groupRef, coActorApi)
                  .build();

      this.deferredTaxRateField = builder
              .model(assistantModel.deferredTaxRateAccountRef)
              .labelText_en("Deferred tax rate account:")
              .groupRef(groupRef, coActorApi)
              .build();

      // Order here is the on-screen order of the account fields.
      this.accountsBox =
          VBox.of(
              intercompanyRateField.getContainer(),
              reclassRateField.getContainer(),
              deferredTaxRateField.getContainer());
    }
  }

}

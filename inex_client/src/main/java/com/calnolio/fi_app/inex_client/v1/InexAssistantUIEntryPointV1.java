/*
 * Builds the inex assistant's configuration UI as a tab pane with General, Elimination and Reports
 * pages, each bound to fields of an InexAssistantModel stored in Context under "AssistantModel".
 * createUI looks up the model, UIContext and PreferencesComponentFactory once and passes them to
 * the page builders, which bind controls to model properties so edits go into the shared model.
 * The group reference is read from Context under "GroupRef" each time a builder needs it.
 * buildEliminationTabPage, getGroupRef and getDifferenceAccountLabel are protected, and the V2
 * entry point overrides the first and last.
 */
package com.calnolio.fi_app.inex_client.v1;

import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.Open;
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
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_shared.shared.components.DeviatingValuesFactory;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.ConsolidationScopeListViewFactory;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.TransactionTypeSelectionField;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
@Open
public class InexAssistantUIEntryPointV1 extends AbstractExternalLifeCycleUIEntryPoint {



	/**
	 * Tabs appear in array order: General, then Elimination (built through createDifferencesPage),
	 * then Reports.
	 */
	@Override
	protected Component createUI() {
		PreferencesComponentFactory pcf = Context.get(PreferencesComponentFactory.class);
		// The model is stored untyped and cast here, so a value of another type fails with
		// ClassCastException.
		InexAssistantModel model = (InexAssistantModel) Context.getValue("AssistantModel");
		UIContext uiContext = Context.get(UIContext.class);
		// The assert runs only when assertions are enabled; otherwise a null model fails with a
		// NullPointerException at the first field access in createGeneralPage.
		assert model != null;
		return pcf.createTabPane(new TabPane.Page[] {
				createGeneralPage(model, uiContext, pcf),
				createDifferencesPage(model, uiContext, pcf),
				createReportsPage(model, pcf)
		}
		);
	}


	/**
	 * Stacks the periodicity, adjustment-level and consolidation unit/area filter boxes, each
	 * reading and writing the model fields passed to it; only the adjustment-level box receives
	 * editMode().
	 */
	@NotNull
	private TabPane.Page createGeneralPage(final InexAssistantModel model, final @NotNull UIContext uiContext, final @NotNull PreferencesComponentFactory pcf) {
		return pcf
				.createTabPage("General", VBox.of(
						ConfigurationBoxes.createPeriodicityBox(model.periodShift, pcf),
						ConfigurationBoxes.createAdjustmentLevelElementBox(Context.<FiBasisActorApi>get(FiBasisActorApi.class).adjustmentLevelElementApi(), model.baseAdjustmentLevelElementRef,
								model.targetAdjustmentLevelRef, editMode(), pcf, uiContext),
						ConfigurationBoxes.createConsolidationUnitOrAreaFilter(model.consolidationUnitFilterSelection, model.consolidationUnitFilterEntries, getGroupRef(),
								ConfigurationBoxes.TAG_MESSAGE_STRIP_FILTER_CONSOLIDATION_AREA_UNIT, null, Context.get(FiCoActorApi.class), pcf)
				));
	}

	/**
	 * Despite its name, returns the Elimination page: it builds the default-value and
	 * deviating-value editors for differences and hands them as one pane to
	 * buildEliminationTabPage, which places them under a "Differences" section.
	 */
	private @NotNull TabPane.Page createDifferencesPage(final InexAssistantModel model, final UIContext uiContext, final @NotNull PreferencesComponentFactory pcf) {
		FiBasisActorApi basisActor = Context.get(FiBasisActorApi.class);
		FiCoActorApi coActor = Context.get(FiCoActorApi.class);

		// The difference account picker lists accounts including subledgers, filtered to the
		// transaction-figure period type, and its validator checks the same period type.
		CategorySelectionField diffCategory = SelectionFieldBuilder.categorySelectionField(uiContext, basisActor.categoryApi(), basisActor.ledgerApi(),
				basisActor.transactionTypeApi(), basisActor.lockApi(), basisActor.namedRefApi(), pcf).editMode(editMode())
				.model(model.defaultDifferenceAccountRef)
				.labelText_en(getDifferenceAccountLabel()) // no i18n
				.workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeSubledgers()
						.includeCrossProductFilter(CrossProductFilter.builder()
								.setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
								.build())
						.build())
				.validator(ValidatorFactory.getTransactionFigureAccountValidator(PeriodType.TRANSACTION_FIGURE 		))
				.groupRef(getGroupRef(), coActor).build();
		// Tied to the default difference account through selectedCategory, with
		// TransactionTypeApi.transactionTypeDefault as the default value for changes.
		TransactionTypeSelectionField differenceTransactionType = SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(
						basisActor.transactionTypeApi(), basisActor.categoryApi(), true,
						pcf).model(model.defaultDifferenceTransactionTypeRef)
				.selectedCategory(model.defaultDifferenceAccountRef)
				.defaultValueForChanges(TransactionTypeApi::transactionTypeDefault)
				.labelText_en("Transaction type:") // no i18n
				.editMode(editMode()).build();

		// Rows are kept in model.deviatingDifferenceAccountAndTransactionTypes; the trailing
		// supplier reads the model on every call, so it reflects the default transaction type
		// current at that moment, not at page construction.
		ListEditor simpleEntries = DeviatingValuesFactory.createSimpleEntry(coActor, getGroupRef(), pcf, model.combinationType, model.deviatingDifferenceAccountAndTransactionTypes, uiContext,
						basisActor.ledgerApi(), basisActor.categoryApi(), basisActor.transactionTypeApi(), basisActor.lockApi(), basisActor.namedRefApi(), true,
						() -> {
							// Example: with a default difference transaction type present, its
							// getRef() is returned; with it empty,
							// TransactionTypeApi.transactionTypeDefault() is used.
							final var diffTransactionType = model.defaultDifferenceTransactionTypeRef;
							return diffTransactionType.isPresent() ? diffTransactionType.get().getRef() : TransactionTypeApi.transactionTypeDefault();
						}
				)
				.createDeviantValuesContainer(
						() -> {
							// Each new deviating row copies the current default difference
							// transaction type when one is set; otherwise the entry keeps what
							// SimpleEntry's constructor gives it.
							final var newEntry = new SimpleEntry();
							if (model.defaultDifferenceTransactionTypeRef.isPresent()) {
								newEntry.setDifferencesTransactionType(model.defaultDifferenceTransactionTypeRef.get());
							}
							return newEntry;
						}
				);

		return buildEliminationTabPage(model, uiContext, pcf,
				VBox.of(
						Sections.ofSub(pcf, "Default values",  // no i18n
								VBox.of(
										diffCategory.getContainer(),
										differenceTransactionType.getContainer()
								)
						),
						Sections.ofSub(pcf, "Deviating values", simpleEntries.root())  // no i18n
				)
		);
	}

	/**
	 * Not cached: every call reads Context again, and the cast fails if another type is stored
	 * under "GroupRef".
	 */
	protected GroupRef getGroupRef() {
		return (GroupRef) Context.getValue("GroupRef");
	}

	/**
	 * Builds the Elimination page: the method box for combination type and pair, consumer and
	 * producer categories, filtered like the difference account to transaction-figure accounts
	 * including subledgers, followed by the caller's differences pane. V1 passes the
	 * method-account tag and a null custom message.
	 */
	@NotNull
	protected TabPane.Page buildEliminationTabPage(final InexAssistantModel model, final UIContext uiContext, final @NotNull PreferencesComponentFactory pcf, final VBox differencesPane) {
		return pcf.createTabPage("Elimination",
				VBox.of(
						ConfigurationBoxes
								.createMethodBox(Context.get(FiBasisActorApi.class),
										Context.get(FiCoActorApi.class),
										model.combinationType, model.pairCategoryRefs,
										model.consumerCategoryRefs, model.producerCategoryRefs,
										WorkspaceRetrievalOptions.of().includeSubledgers()
												.includeCrossProductFilter(CrossProductFilter.builder()
														.setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
														.build())
												.build(),
										PeriodType.TRANSACTION_FIGURE,
										ConfigurationBoxes.TAG_MESSAGE_STRIP_METHOD_ACCOUNT, null /* custom message */,
										uiContext, getGroupRef(), pcf),
						Sections.of(pcf, "Differences", differencesPane)  // no i18n
				)
		);
	}

	/**
	 * Only the "Create report" checkbox stays visible at all times; the consolidation-area list
	 * and reporting-period section follow model.includeYdocReport.
	 */
	@NotNull
	private TabPane.Page createReportsPage(final InexAssistantModel model, final @NotNull PreferencesComponentFactory pcf) {
		CheckBox createReports = pcf.createCheckBox("Create report", false);
		// Gives the checkbox the fixed identifier Enable.Report, independent of its label text.
		createReports.setId(Qid.of("Enable.Report"));
		createReports.selected.syncWith(model.includeYdocReport);

		// These two checkboxes start from the model's current value before the model is synced
		// with them, so both sides agree when syncing begins.
		CheckBox considerYTD = pcf.createCheckBox("Year-to-date (based on fiscal year of consolidation area)",  // no i18n
				model.considerReportsBasedOnFiscalYear.isTrue()
		);
		model.considerReportsBasedOnFiscalYear.syncWith(considerYTD.selected);

		CheckBox considerFS = pcf.createCheckBox(
				"Consolidated financial statements", // no i18n
				model.considerReportsBasedOnFinancialStatement.isTrue()
		);
		model.considerReportsBasedOnFinancialStatement.syncWith(considerFS.selected);

		Component consolidationAreas = Sections.ofSub(pcf, "Consolidation areas included", // no i18n
				ConsolidationScopeListViewFactory.createConsolidationScopeList(Context.get(FiCoActorApi.class), getGroupRef(), editMode(), pcf)
						.buildForList(model.reportConsolidationScopes));
		// Visibility is bound to includeYdocReport, so the consolidation-area list is shown only
		// while report creation is on.
		consolidationAreas.visible.bindTo(model.includeYdocReport);

		Component reportPeriod = Sections.ofSub(pcf, "Reporting period", // no i18n
				VBox.of(
						considerYTD,
						considerFS
				)
		);
		// Same binding as the consolidation areas, so both sections show and hide together.
		reportPeriod.visible.bindTo(model.includeYdocReport);
		return pcf.createTabPage("Reports",
				Sections.of(pcf, "Settings", VBox.of(  // no i18n
						createReports,
						consolidationAreas,
						reportPeriod
				))
		);
	}

	/**
	 * Label of the default difference account field; V2 overrides it to "Account:".
	 */
	protected String getDifferenceAccountLabel() {
		return "Difference account:";
	}
}

/*
 * Builds the profit or loss transfers tab of the investment income assistant from two sections.
 * One holds accounts or items with profit or loss transfers. The other holds optional compensation
 * accounts, whose postings are reclassified to a non-controlling interest account. Both account
 * editors edit model lists directly and share retrievalOptions. The target account field's
 * visibility follows the compensation list through isPresentAsSolo.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.string.Qid;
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
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class EliminationOfTransfersTab extends InvestIncomeTab {
	
	public EliminationOfTransfersTab(final InvestIncomeAssistantModel model, final FiBasisActorApi basisActorApi,
			final FiCoActorApi coActorApi, final @NotNull UIContext context, final @NotNull PreferencesComponentFactory prefComponentFactory,
			final @NotNull GroupRef groupRef, final @NotNull NumberFormatSetting numberFormatSetting, final RBoolean editMode) {
		super(model, context, basisActorApi, coActorApi, prefComponentFactory, groupRef, numberFormatSetting, editMode);
	}
	
	/**
	 * Offers subledgers only, filtered to TRANSACTION_FIGURE period types. This matches the period
	 * type both account editors receive, so their choices agree.
	 */
	private final WorkspaceRetrievalOptions retrievalOptions = WorkspaceRetrievalOptions.of()
			.includeSubledgers()
			.includeCrossProductFilter(CrossProductFilter.builder()
					.setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
					.build())
			.build();
	
	@NotNull
	public TabPane.Page createTab() {
		return componentFactory.createTabPage(
				"Profit or loss transfers",
				VBox.of(createTransfersSection(), createCompensationSection())
		);
	}
	
	private Component createTransfersSection() {
		// Only the editor's root component is needed here; no label or extra field is attached to
		// it.
		final Component editor = ConfigurationBoxes.createAccountListEditor(fiBasisActorApi, fiCoActorApi, uiContext,
				groupRef, model.profitOrLossTransferredCategories, retrievalOptions, PeriodType.TRANSACTION_FIGURE,
				componentFactory).root();
		
		return Sections.of(
				componentFactory,
				"Profit or loss transfers",
				editor,
				MessageStrips.buildInfo(componentFactory.createParagraphView()
						.addRun("Choose the investment's profit or loss transfer accounts and/or items.").build()),
				Qid.of("messageStrip.investIncome.eliminationOfTransfers")
		);
	}
	
	private Component createCompensationSection() {
		final ListEditor compensationEditor = ConfigurationBoxes.createAccountListEditor(fiBasisActorApi, fiCoActorApi, uiContext,
				groupRef, model.profitOrLossCompensationNCICategories, retrievalOptions, PeriodType.TRANSACTION_FIGURE, componentFactory);
		
		// Unlike the editors, this field searches subledgers with no period type filter and checks
		// its value with the plain account validator.
		final Component targetAccount = SelectionFieldBuilder.categorySelectionField(uiContext, fiBasisActorApi.categoryApi(), fiBasisActorApi.ledgerApi(),
				fiBasisActorApi.transactionTypeApi(), fiBasisActorApi.lockApi(), fiBasisActorApi.namedRefApi(), componentFactory)
				.editMode(editMode)
				.model(model.profitOrLossNCITargetAccount)
				.labelText_en("Profit or loss attributable to non-controlling interests:")
				.workspaceRetrievalOptions(WorkspaceRetrievalOptions.of().includeSubledgers().build())
				.validator(ValidatorFactory.getAccountValidator())
				.groupRef(groupRef, fiCoActorApi)
				.build()
				.getContainer();
		// Hidden until the compensation list reports a value as present, because the target
		// account only matters once compensation accounts are chosen.
		targetAccount.visible.bindTo(model.profitOrLossCompensationNCICategories.isPresentAsSolo());
		
		return Sections.of(
				componentFactory,
				"Compensation to non-controlling interests (optional)",
				VBox.of(compensationEditor.root(), VBox.of(targetAccount)),
				MessageStrips.buildInfo_en(componentFactory, "Compensation payments recognized on chosen accounts and/or items will be reclassified to profit or loss attributable to non-controlling interests in the statement of profit or loss."),
				Qid.of("messageStrip.investIncome.eliminationOfTransfers.compensation")
		);
	}
	
}

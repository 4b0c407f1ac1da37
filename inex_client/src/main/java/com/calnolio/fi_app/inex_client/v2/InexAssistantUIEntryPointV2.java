/*
 * Keeps the V1 tabs and difference editors but replaces the Elimination page to attach explanatory
 * info strips, and relabels the difference account field. buildEliminationTabPage rebuilds the
 * same method box and Differences section as V1, passing each a message strip and a Qid in place
 * of V1's tag and null message. The two strip builders are static and only assemble paragraphs of
 * text through the given factory.
 */
package com.calnolio.fi_app.inex_client.v2;

import com.calnolio.app_base_context.Context;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.inex_client.v1.InexAssistantUIEntryPointV1;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class InexAssistantUIEntryPointV2 extends InexAssistantUIEntryPointV1 {


	/**
	 * Uses the same filter options, period type and model fields as the V1 page; this setup is
	 * duplicated rather than shared, so a filtering change has to be made in both versions.
	 */
	@NotNull
	@Override
	protected TabPane.Page buildEliminationTabPage(final InexAssistantModel model, final UIContext uiContext, final @NotNull PreferencesComponentFactory pcf, final VBox differencesPane) {
		// The method box gets the Qid messageStrip.elimination.method with its info strip, and the
		// Differences section uses a Sections.of overload that also takes its strip and the Qid
		// messageStrip.elimination.differences.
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
										Qid.of("messageStrip.elimination.method"), createEliminationMethodMessage(pcf),
										uiContext, getGroupRef(), pcf),
						Sections.of(pcf, "Differences", differencesPane,
								createEliminationDifferencesMessage(pcf),
								Qid.of("messageStrip.elimination.differences"))
				)
		);
	}

	/**
	 * Describes both elimination methods in one info strip, one paragraph each with a bold
	 * heading; headingStyle is built once and shared by both headings.
	 */
	private static MessageStrip createEliminationMethodMessage(final @NotNull ComponentFactory pcf) {
		final RunStyle headingStyle = RunStyle.of().weight(Font.Weight.BOLD).build();
		var infoAccounts = pcf.createParagraphView().removeIfNotApplicable()
				.addRun("Eliminate across all chosen accounts:", headingStyle)
				.addIndentedRun("Choose all accounts and/or items you want to include in the elimination. " +
						"The app will eliminate intercompany transactions between any pair of two consolidation units across all chosen accounts and will recognize any difference from elimination on the second consolidation unit.")
				.build();
		var infoPartners = pcf.createParagraphView().removeIfNotApplicable()
				.addRun("Eliminate between seller and buyer:", headingStyle)
				.addIndentedRun("Choose all accounts and/or items to be included in the elimination and assign those accounts and items to either the seller or the buyer side of intercompany transactions. " +
						"The app will eliminate seller accounts and respective buyer accounts based on intercompany partner information and will recognize any difference from elimination on the buyer side of the intercompany transaction. " +
						"The app will create separate posting blocks for the elimination of a consolidation unit's transactions as seller and its transactions as buyer with any intercompany partner.")
				.build();
		return MessageStrips.buildInfo(VBox.of(infoAccounts, infoPartners));
	}

	/**
	 * Builds the Differences info strip from two indented paragraphs without headings.
	 */
	private static MessageStrip createEliminationDifferencesMessage(final @NotNull ComponentFactory pcf) {
		var infoDifference = pcf.createParagraphView()
				.removeIfNotApplicable()
				.addIndentedRun("Choose an account for posting elimination differences.")    // no i18n
				.build();
		var infoAccount = pcf.createParagraphView()
				.removeIfNotApplicable()
				.addIndentedRun("The account itself may not contain intercompany transactions to be eliminated.")   // no i18n
				.build();
		return MessageStrips.buildInfo(VBox.of(infoDifference, infoAccount));
	}

	/**
	 * Replaces V1's "Difference account:" on the default difference account field of the
	 * Elimination page.
	 */
	@Override
	protected String getDifferenceAccountLabel() {
		return "Account:";
	}
}

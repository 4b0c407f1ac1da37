/*
 * Builds the distributions tab of the investment income assistant. The first section picks equity
 * accounts or items and the transaction type on which distributions are posted. The second picks
 * an optional non-controlling interest account, the adjustment method and a per-investment table.
 * Controls are tied to fields of the shared model by listeners or bindings, so edits land in the
 * model and model changes redraw the controls. Table rows are built by NciRowProjector, and row
 * edits go back to the list as NciEntryUpdate objects that updateMapper turns into a refresh of
 * the row's investment field. A static tooltip slot lets a new "only one column" error stop the
 * previous one, and two validators reject elements of the wrong type and duplicate investments.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.ListSelection;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.DoubleChangeEvent;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.RDouble;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.string.Qid;
import com.calnolio.base.string.Text;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.TabularHBox;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.container.window.TooltipShow;
import com.calnolio.component.control.Projection;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.button.Button;
import com.calnolio.component.control.button.OptionGroup;
import com.calnolio.component.control.combobox.ComboBox;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.listview.ListViewElementIndex;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.component.view.RichTextView;
import com.calnolio.component.view.TextView;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.css.SystemAttributes;
import com.calnolio.document.element.component.Component;
import com.calnolio.document.element.window.Popup;
import com.calnolio.document.layout.LabelAlign;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.IndividualNCITableEntry;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.UILocale;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStripValidator;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.OptionalNamedRefValidator;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.format.NumberRange;
import com.calnolio.fi_app_ui.input.NumberInput;
import com.calnolio.fi_app_ui.input.PercentageInput;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EnhancedBySuperJava
public final class EliminationOfDistributionsTab extends InvestIncomeTab {
	
	/**
	 * Static, so it is shared by every row and every instance of this tab. It holds the error
	 * tooltip now shown so a new one can stop it first, and the tooltip's end callback sets it
	 * back to null.
	 */
	private static TooltipShow tooltip;
	
	public EliminationOfDistributionsTab(final InvestIncomeAssistantModel model, final FiBasisActorApi basisActorApi, final FiCoActorApi coActorApi,
			final @NotNull UIContext context, final @NotNull PreferencesComponentFactory prefComponentFactory,
			final @NotNull GroupRef groupRef, final @NotNull NumberFormatSetting numberFormatSetting, final RBoolean editMode) {
		super(model, context, basisActorApi, coActorApi, prefComponentFactory, groupRef, numberFormatSetting, editMode);
	}
	
	/**
	 * Offers main ledgers only, filtered to balance-with-carry-forward period types. Both the
	 * account list editor and the NCI target account field use it, so they offer the same
	 * accounts.
	 */
	private final WorkspaceRetrievalOptions retrievalOptions = WorkspaceRetrievalOptions.of()
			.includeMainLedgers()
			.includeCrossProductFilter(
					CrossProductFilter.builder().setPeriodTypeFilter(PeriodType.BALANCE_WITH_CARRY_FORWARD).build())
			.build();
	
	/**
	 * Stacks the accounts section above the NCI section on a single page titled "Distributions".
	 */
	@NotNull
	public TabPane.Page createTab() {
		return componentFactory.createTabPage("Distributions",
				VBox.of(createAccountsSection(), createNciSection())
		);
	}
	
	/**
	 * Pairs the account list editor for distributionCategories with a transaction type field. The
	 * field's category follows the first chosen account, and the info strip states that only
	 * postings of that type are eliminated.
	 */
	private Component createAccountsSection() {
		final ListEditor editor = ConfigurationBoxes.createAccountListEditor(fiBasisActorApi, fiCoActorApi, uiContext,
				groupRef, model.distributionCategories, retrievalOptions, PeriodType.BALANCE_WITH_CARRY_FORWARD,
				componentFactory);
		
		componentFactory.setComponentLabel(editor.listView(), "Accounts and/or items:", RunStyle.of().weight(Font.Weight.NORMAL).build());
		
		// The transaction type choices are tied to the first distribution category.
		// firstDistributionCategory keeps that category current as accounts are added, removed or
		// reordered.
		final Component transactionType = SelectionFieldBuilder.transactionTypeSelectionFieldBuilder(fiBasisActorApi.transactionTypeApi(), fiBasisActorApi.categoryApi(),
				componentFactory)
				.selectedCategory(firstDistributionCategory())
				.model(model.distributionTransactionType)
				.labelText_en("Transaction type:")
				.editMode(editMode)
				.build()
				.getContainer();
		
		return Sections.of(
				componentFactory,
				"Distributions from retained earnings",
				VBox.of(editor.root(), transactionType),
				MessageStrips.buildInfo(componentFactory.createParagraphView()
						.addRun("Choose the investment's accounts and/or items in equity and the transaction type on which distributions are posted. " +
								"Only distributions posted on this transaction type will be eliminated.").build()),
				Qid.of("messageStrip.investIncome.eliminationOfDistributions")
		);
	}
	
	/**
	 * Follows the first entry of distributionCategories. It starts with the current first entry and
	 * is set again when the list changes; an empty list or an empty first entry gives null.
	 */
	@NotNull
	private WOptional<@Nullable NamedRef> firstDistributionCategory() {
		final WOptional<@Nullable NamedRef> firstDistributionCategory = WOptional.of(
				model.distributionCategories.firstAsOptional().map(ROptional::getOrNull).orElse(null));
		
		// Registered on the model list itself, so the value is reset on every list change,
		// including changes that do not come from this tab.
		model.distributionCategories.onListChanged(event -> firstDistributionCategory.set(
				event.source().firstAsOptional().map(ROptional::getOrNull).orElse(null)
		));
		return firstDistributionCategory;
	}
	
	/**
	 * The target account comes first. The method choice appears only once an account is set, and
	 * the per-investment table appears only when, in addition, individual configuration is chosen.
	 */
	private Component createNciSection() {
		final Component targetAccount = SelectionFieldBuilder.categorySelectionField(uiContext, fiBasisActorApi.categoryApi(), fiBasisActorApi.ledgerApi(),
				fiBasisActorApi.transactionTypeApi(), fiBasisActorApi.lockApi(), fiBasisActorApi.namedRefApi(), componentFactory)
				.editMode(editMode)
				.model(model.distributionNCITargetAccount)
				.labelText_en("Account:")
				.workspaceRetrievalOptions(retrievalOptions)
				.validator(ValidatorFactory.getAccountPeriodTypeValidator_en(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng))
				.groupRef(groupRef, fiCoActorApi)
				.build()
				.getContainer();
		
		// The option group starts from the model's current method. The two listeners below keep
		// the group and the model in step after that.
		final OptionGroup nciConfigurationOption = componentFactory.createOptionGroup(
				OptionGroup.Style.V_RADIO, model.distributionNCIMethod.get())
				.addOption(DistributionNCIMethod.MASTER_DATA, DistributionNCIMethod.MASTER_DATA.nameEng)
				.addOption(DistributionNCIMethod.INDIVIDUAL_CONFIGURATION, DistributionNCIMethod.INDIVIDUAL_CONFIGURATION.nameEng)
				.build();
		
		// Model to control: a method set elsewhere in the model moves the radio selection.
		model.distributionNCIMethod.onChanged(event -> nciConfigurationOption.value.set(event.newValue()));
		// Control to model: only present values are copied, so a cleared selection leaves the
		// model's last method in place. The cast holds because every option added above is a
		// DistributionNCIMethod.
		nciConfigurationOption.value.onChanged(event -> {
			if (event.isNewValuePresent()) {
				model.distributionNCIMethod.set((DistributionNCIMethod) event.newValue());
			}
		});
		
		componentFactory.setComponentLabel(nciConfigurationOption, "Adjust non-controlling interests based on:");
		
		final VBox targetAccountBox = VBox.of(targetAccount);
		final VBox methodBox = VBox.of(nciConfigurationOption);
		methodBox.extras.set(extras -> extras.withAttributeValue(SystemAttributes.ATTRIBUTE_LABEL_ALIGN, LabelAlign.TOP_1));
		
		// Hidden while distributionNCITargetAccount is empty, since the method only applies once a
		// target account is chosen.
		methodBox.visible.bindTo(model.distributionNCITargetAccount.isPresentAsSolo());
		
		final Component nciEditor = createIndividualNciEditor().root();
		// Example: with method INDIVIDUAL_CONFIGURATION and no target account, the table stays
		// hidden. Choosing an account shows it, and switching to MASTER_DATA hides it again.
		nciEditor.visible.bindTo(
				model.distributionNCIMethod.mapToBoolean(m -> m == DistributionNCIMethod.INDIVIDUAL_CONFIGURATION)
						.and(model.distributionNCITargetAccount.isPresentAsSolo()));
		
		// The info strip explains both methods and that investments missing from the table fall
		// back to master data.
		return Sections.of(
				componentFactory,
				"Non-controlling interests (optional)",
				VBox.of(targetAccountBox, methodBox, nciEditor),
				MessageStrips.buildInfo(VBox.of(componentFactory.createParagraphView()
								.addRun("Optionally, choose the account for adjusting the non-controlling interests in equity if you would like " +
										"to consider non-controlling interests in the elimination.").build(),
						MessageStrips.createParagraph(componentFactory,
								"Adjust non-controlling interests based on master data:",
								"The ownership interests defined in the app for master data administration will be used to calculate the adjustment of non-controlling interests."),
						MessageStrips.createParagraph(componentFactory,
								"Adjust non-controlling interests based on individual configuration:",
								"For the adjustment of non-controlling interests, an individually configured percentage value or an absolute amount " +
										"will be used. Use the table below to specify the share of distribution that will be attributed to non-controlling interests per investment. " +
										"For all other investments that are not configured in this table, the ownership interests defined in the app for master data administration will be used."))),
				Qid.of("messageStrip.investIncome.eliminationOfDistributions.NCI")
		);
	}
	
	/**
	 * Builds the table editor bound directly to individualNCITableEntries. Rows come from
	 * NciRowProjector, blank rows are new IndividualNCITableEntry objects, and pasted entries are
	 * checked by validateInvestment.
	 */
	private ListEditor<IndividualNCITableEntry> createIndividualNciEditor() {
		final ListEditor<IndividualNCITableEntry> nciEditor = new ListEditor<>(IndividualNCITableEntry.class,
				model.individualNCITableEntries, new NciRowProjector(model.individualNCITableEntries, fiCoActorApi,
				componentFactory, groupRef, numberFormatSetting));
		nciEditor.setEmptyRowSupplier(IndividualNCITableEntry::new);
		
		final Button addEntryBtn = componentFactory.createButton(Button.Type.COMPONENT_PRIMARY, "Add entry");
		// The button is the placeholder of an empty table. It appends one blank entry and moves
		// focus into the editor so the new row can be edited right away.
		addEntryBtn.onFire(e -> {
			model.individualNCITableEntries.inject(new IndividualNCITableEntry());
			nciEditor.root().requestFocus();
		});
		
		// The header order must match the row components built in NciRowProjector.project: index,
		// investment, percentage, amount.
		nciEditor.header(TabularHBox.of(TextView.of("#"), componentFactory.createTextView("Investment"),
				componentFactory.createTextView("Percentage"), componentFactory.createTextView("Amount")));
		nciEditor.placeholder(addEntryBtn);
		// Inserts a blank entry right below the leading selected row, or at the end when nothing
		// is selected. Example: with 4 entries and row 1 leading, the index is 2; with no
		// selection, the index is 4.
		nciEditor.setAddActionSupplier(scrollHook -> {
			final ListSelection selection = nciEditor.listView().selection.get();
			final int index = selection.isEmpty() ? model.individualNCITableEntries.size() :
					selection.leadingIndex() + 1;
			model.individualNCITableEntries.injectAt(index, new IndividualNCITableEntry());
		});
		// Each pasted entry is checked against the list the editor passes in. The first problem
		// found rejects it.
		nciEditor.setPasteValidator((l, e) -> validateInvestment(l, e));
		
		return nciEditor;
	}
	
	/**
	 * Turns each entry into a list row of index, investment field, percentage input and amount
	 * input, and maps entry updates to refreshes of the investment field. It holds the shared
	 * entries list, so a row can insert sibling rows and validate against them.
	 */
	@EnhancedBySuperJava
	private static final class NciRowProjector implements Projector<IndividualNCITableEntry, ListViewElement> {
		
		/**
		 * Component ids assigned in project. updateMapper finds the investment field by
		 * consolidationDimensionId.
		 */
		private static final Qid consolidationDimensionId = Qid.of("consolidationDimension");
		private static final Qid percentageId = Qid.of("percentage");
		private static final Qid amountId = Qid.of("amount");
		
		private static final int columnCount = 2;
		
		/**
		 * The same list the editor shows. Rows change it directly through injectAt and update.
		 */
		private final WList<IndividualNCITableEntry> entries;
		private final FiCoActorApi coActorApi;
		private final ComponentFactory componentFactory;
		private final GroupRef groupRef;
		private final NumberFormatSetting numberFormatSetting;
		
		private NciRowProjector(final WList<IndividualNCITableEntry> entries, final FiCoActorApi coActorApi,
								final ComponentFactory componentFactory, final GroupRef groupRef, final NumberFormatSetting numberFormatSetting) {
			this.entries = entries;
			this.coActorApi = coActorApi;
			this.componentFactory = componentFactory;
			this.groupRef = groupRef;
			this.numberFormatSetting = numberFormatSetting;
		}
		
		/**
		 * Builds one row. Every listener registered here captures this entry, so each acts on the
		 * entry the row was built for.
		 */
		@NotNull
		@Override
		public Projection<ListViewElement> project(@NotNull final IndividualNCITableEntry entry) {
			final NamedRefSelectionField investmentSelectionField = SelectionFieldBuilder.consolidationDimensionSelectionField(coActorApi, groupRef, componentFactory)
					.promptText_en("Consolidation dimension element")
					// inserts the further selected elements as new rows right after the row of the first one
					.multiSelection((firstSelection, consolidationEntries) -> {
						// Finds the first row whose investment equals the first selection and
						// inserts the further elements after it, in order. Example: rows [A, B]
						// with first selection A and extras X, Y give [A, X, Y, B]. If no row
						// holds the first selection, nothing is inserted.
						if (consolidationEntries.isPresent()) {
							for (int i = 0; i < entries.size(); i++) {
								if (Objects.equals(entries.get(i).getInvestment().getOrNull(), firstSelection)) {
									int insertionIndex = i + 1;
									for (final var newEntry : consolidationEntries) {
										entries.injectAt(insertionIndex++,
												new IndividualNCITableEntry().investment(newEntry));
									}
									break;
								}
							}
						}
					})
					.validator(new OptionalNamedRefValidator(
							entries.map(IndividualNCITableEntry::getInvestment).collect(WList.collector()),
							elementValidator
					))
					.build();
			
			// Seeds the field from the entry before the change listener is attached, so this
			// initial value is not sent back to the list.
			investmentSelectionField.value().set(entry.getInvestment().getOrNull());
			investmentSelectionField.setId(consolidationDimensionId);
			investmentSelectionField.value().onChanged(event -> {
				// Clearing the field is ignored, so a row keeps its last investment. A new choice
				// is set on the entry, wrapped in an NciEntryUpdate and passed to entries.update
				// for this same entry.
				if (event.isNewValuePresent()) {
					entries.update(entry, new NciEntryUpdate(entry.investment(event.newValue())));
				}
			});
			
			final Component percentageInput = PercentageInput.of(entry.getPercentage(),
					0.0, numberFormatSetting.withRangeAndFractionalDigits(NumberRange.POSITIVE_PERCENTAGE_RANGE, 2)).component();
			percentageInput.setId(percentageId);
			// Each column watches its own value and checks the other. Typing a positive percentage
			// while the amount is positive shows the error beside the percentage input.
			entry.getPercentage().onChanged(event -> updateExclusiveTooltip(entry.getAmount(), percentageInput, event));
			// Keeps the user's number format and negative number presentation but allows only
			// positive values, with two fraction digits.
			final Component amountInput = NumberInput.of(entry.getAmount(),
					NumberFormatSetting.of(numberFormatSetting.numberFormat(), numberFormatSetting.negativeNumberPresentation(),
							NumberRange.ofOnlyPositive(), 2)).component();
			amountInput.setId(amountId);
			entry.getAmount().onChanged(event -> updateExclusiveTooltip(entry.getPercentage(), amountInput, event));
			
			// The column order must match the header built in createIndividualNciEditor.
			return Projection.of(ListViewElement.of(true,
					ListViewElementIndex.of(),
					investmentSelectionField.getContainer(),
					percentageInput,
					amountInput
			));
		}
		
		/**
		 * Every update reaching this mapper is cast to NciEntryUpdate. Updating entries with any
		 * other Update type would throw ClassCastException when the mapper runs.
		 */
		@NotNull
		public Function<Update<IndividualNCITableEntry>, Update<Projection<ListViewElement>>> updateMapper() {
			return u -> {
				final NciEntryUpdate update = (NciEntryUpdate) u;
				return p -> {
					// Looks up the investment field by the id assigned in project, so that id must
					// stay in step. The percentage and amount inputs are bound to the entry's values.
					p.component.<ComboBox>lookup(consolidationDimensionId).value
							.set(update.entry.getInvestment().getOrNull());
				};
			};
		}
	}
	
	/**
	 * Wraps an entry. Applying it hands that entry to the target's apply method, and updateMapper
	 * reads its investment to refresh the row's field.
	 */
	@EnhancedBySuperJava
	private static final class NciEntryUpdate implements Update<IndividualNCITableEntry> {
		private final IndividualNCITableEntry entry;
		
		private NciEntryUpdate(final IndividualNCITableEntry entry) {
			this.entry = entry;
		}
		
		@Override
		public void apply(@NotNull final IndividualNCITableEntry target) {
			target.apply(entry);
		}
	}
	
	/**
	 * Shows an error when a positive value is entered while the other column of the row is also
	 * positive; zero counts as empty. Example: percentage 10 with amount 500 warns, while setting
	 * percentage back to 0 hides the tooltip. An error still shown is stopped before a new one is
	 * shown.
	 */
	private static void updateExclusiveTooltip(final RDouble otherValue, final Component component, final DoubleChangeEvent e) {
		if (e.newValue() > 0.0 && otherValue.isGreaterThan(WDouble.of(0.0)).isTrue()) {
			// Both column names are translated before being put into the %1$s and %2$s slots of
			// the message.
			IList<String> names = IList.of(
					AssistantsLocale.translate_en("Percentage"),
					AssistantsLocale.translate_en("Amount")
			);
			
			if (tooltip != null) {
				tooltip.stop();
			}
			// Shown to the right of the edited input. The end callback empties the static slot.
			tooltip = TooltipShow.of(component,
					MessageStrip.of(MessageStrip.Type.ERROR,
							RichTextView.of(AssistantsLocale.translate_en("Only one column per row can contain a value! Please fill either the column '%1$s' or the column '%2$s'!", names)), false),
					0,
					3000,
					() -> tooltip = null,
					Popup.ShowPolicy.RIGHT_OF_OWNER
			);
		} else if (tooltip != null) {
			// A zero value, or a zero in the other column, stops the error now shown, even one
			// raised by a different row, because the slot is static.
			tooltip.stop();
		}
	}
	
	/**
	 * Used for each row's investment field. A chosen element that is not a
	 * ConsolidationDimensionElementRef gives an error strip. An empty choice or the right type
	 * returns null, which counts as valid.
	 */
	private static final MessageStripValidator<WOptional<NamedRef>> elementValidator = (__, opt) -> {
		if (opt.isPresent() && !(opt.get().getRef() instanceof ConsolidationDimensionElementRef)) {
			return MessageStrip.of(MessageStrip.Type.ERROR, Text.of(
					UILocale.translate_en("Please choose an element of type '%s'!", "Consolidation dimension element")), false);
		}
		return null;
	};
	
	/**
	 * Reports only the first problem found: the wrong element type first, then a duplicate of an
	 * investment already in the list; rows without an investment are no duplicates. Returning null
	 * accepts the entry.
	 */
	private static MessageStrip validateInvestment(final RList<IndividualNCITableEntry> investmentList, final IndividualNCITableEntry entry) {
		if (entry.getInvestment().isPresent() &&
				!(entry.getInvestment().get().getRef() instanceof ConsolidationDimensionElementRef)) {
			return MessageStrip.of(MessageStrip.Type.ERROR, Text.of(
					UILocale.translate_en("Please choose an element of type '%s'!", "Consolidation dimension element")), false);
		}
		
		// Every present investment in investmentList counts as a match. Example: if the list holds
		// A and an empty row, pasting A reports a duplicate named after A, while pasting B returns
		// null.
		if (entry.getInvestment().isPresent() && investmentList.map(IndividualNCITableEntry::getInvestment).collect(WList.collector())
				.anyMatch(investment -> investment.equals(entry.getInvestment()))) {
			return MessageStrips.noDuplicate(entry.getInvestment().get().name());
		}
		
		return null;
	}
	
}

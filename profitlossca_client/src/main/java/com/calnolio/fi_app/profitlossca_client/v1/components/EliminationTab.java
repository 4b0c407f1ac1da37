/*
 * Builds the "Elimination" tab page of the profit-or-loss assistant and binds every control to a
 * field of ProfitLossCAAssistantModel. An editable table backed by
 * model.currentAssetsCategoryTransactionTypeRefs holds pairs of account-or-item and transaction
 * type. CategoryRowProjector turns each CategoryTableEntry into a row of two selection fields, and
 * row edits go back into the list as EntryUpdate objects, which updateMapper then replays onto the
 * row's combo boxes by id. CategoryTableEntryValidator and validatePasteEntry reject duplicates
 * and categories that are not accounts or items. A second section picks one profit-or-loss account
 * and transaction type, and three check boxes mirror the deferred-tax and reclassification
 * settings.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.ListSelection;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.string.Qid;
import com.calnolio.base.string.Text;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.TabularHBox;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.container.book.paragraph.ParagraphView;
import com.calnolio.component.control.Projection;
import com.calnolio.component.control.Projector;
import com.calnolio.component.control.button.Button;
import com.calnolio.component.control.combobox.ComboBox;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.component.control.listview.ListViewElement;
import com.calnolio.component.control.listview.ListViewElementIndex;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.component.view.TextView;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CalculatedCategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.listeditor.ListEditor;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStripValidator;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.CategorySelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.selectionfields.TransactionTypeSelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class EliminationTab implements ProfitLossCATab {
	/**
	 * Gives an error strip when the ref is neither an AccountRef nor an ItemRef, or when it is a
	 * CalculatedCategoryRef even though it is also one of those; otherwise it returns null, which
	 * means no message.
	 */
	private static final MessageStripValidator<NamedRef> accountOrItemValidator = (resolvedCategories, categoryRef) -> {
		if (!(categoryRef.getRef() instanceof AccountRef || categoryRef.getRef() instanceof ItemRef) || categoryRef.getRef() instanceof CalculatedCategoryRef) {
			return MessageStrip.of(MessageStrip.Type.ERROR, Text.of(AssistantsLocale.translate_en("Please choose an element of type '%1$s' or '%2$s' with period type '%3$s'!", IList.of(AssistantsLocale.translate_en("Account"), AssistantsLocale.translate_en("Item"), AssistantsLocale.translate_en("Balance with carry forward from previous period")))), false);
		}
		return null; // empty message
	};

	/**
	 * Handed to every category selection field built here through groupRef(groupRef,
	 * fiCoActorApi), including each table row's field.
	 */
	private final GroupRef groupRef;
	/**
	 * Passed to the account and transaction type fields of the profit-or-loss section.
	 */
	private final RBoolean editMode;

	public EliminationTab(GroupRef groupRef, RBoolean editMode) {
		this.groupRef = groupRef;
		this.editMode = editMode;
	}

	@Override
	public TabPane.Page createTab(ProfitLossCAAssistantModel model, final FiBasisActorApi fiActorApi, final FiCoActorApi fiCoActorApi, @NotNull UIContext uiContext, @NotNull PreferencesComponentFactory componentFactory) {
		// Bound to model.eliminationInPLAccountRef; candidates include subledgers and are filtered
		// to PeriodType.TRANSACTION_FIGURE, the same period type the validator names.
		Component eliminationCategory = SelectionFieldBuilder.categorySelectionField(uiContext, fiActorApi.categoryApi(), fiActorApi.ledgerApi(), fiActorApi.transactionTypeApi(), fiActorApi.lockApi(), fiActorApi.namedRefApi(), componentFactory)
			.editMode(editMode)
			.model(model.eliminationInPLAccountRef)
			.labelText_en("Account:")
			.validator(ValidatorFactory.getAccountPeriodTypeValidator_en("Transaction figure"))
			.workspaceRetrievalOptions(WorkspaceRetrievalOptions.of()
				.includeSubledgers()
				.includeCrossProductFilter(CrossProductFilter.builder()
					.setPeriodTypeFilter(PeriodType.TRANSACTION_FIGURE)
					.build()
				)
				.build()
			)
			.groupRef(groupRef, fiCoActorApi)
			.build().getContainer()
		;

		// Uses model.eliminationInPLAccountRef as its selected category, so the offered
		// transaction types follow the account picked in the field above.
		Component eliminationTransactionType = SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(fiActorApi.transactionTypeApi(), fiActorApi.categoryApi(), componentFactory)
			.model(model.eliminationInPLAccountTransactionTypeRef)
			.selectedCategory(model.eliminationInPLAccountRef)
			.labelText_en("Transaction type:")
			.editMode(editMode)
			.validator(ValidatorFactory.getTransactionTypeValidator())
			.build().getContainer()
		;

		// -------------- ----- -----------------------------------------------------------------
		// -------------- Table -----------------------------------------------------------------
		// -------------- ----- -----------------------------------------------------------------

		var categoryBuilder = SelectionFieldBuilder.categorySelectionField(uiContext, fiActorApi.categoryApi(), fiActorApi.ledgerApi(), fiActorApi.transactionTypeApi(), fiActorApi.lockApi(), fiActorApi.namedRefApi(), componentFactory)
			.workspaceRetrievalOptions(WorkspaceRetrievalOptions.of()
				.includeMainLedgers()
				.build()
			)
			.validator(new CategoryTableEntryValidator(model.currentAssetsCategoryTransactionTypeRefs, accountOrItemValidator))
		;

		// categoryBuilder is shared: CategoryRowProjector.project builds every row's category
		// field from it. When several categories are chosen at once, the extras are inserted right
		// after the first row whose category equals selection, in order; e.g. rows [A, B] with
		// selection A and extras X, Y give [A, X, Y, B]. If no row holds selection, nothing is
		// inserted.
		categoryBuilder.multiSelection((selection, additionalSelections) -> {
			if (additionalSelections.isPresent()) {
				for (int i = 0; i < model.currentAssetsCategoryTransactionTypeRefs.size(); i++) {
					if (Objects.equals(model.currentAssetsCategoryTransactionTypeRefs.get(i).getCategory(), selection)) {
						// Starts just after the matching row and is incremented per insert, so the
						// extras keep their chosen order.
						int modelIndex = i + 1;
						for (var additionalSelection : additionalSelections) {
							model.currentAssetsCategoryTransactionTypeRefs.injectAt(modelIndex++, new CategoryTableEntry(additionalSelection));
						}
						break;
					}
				}
			}
		});

		// The projector gets the same list the editor shows, so edits made in a row write back
		// into the model list the editor renders.
		ListEditor<CategoryTableEntry> editor = new ListEditor<>(CategoryTableEntry.class, model.currentAssetsCategoryTransactionTypeRefs, new CategoryRowProjector(model.currentAssetsCategoryTransactionTypeRefs, categoryBuilder, fiActorApi, fiCoActorApi, groupRef, componentFactory));
		// Blank rows created by the editor are default-constructed entries with no category or
		// transaction type.
		editor.setEmptyRowSupplier(CategoryTableEntry::new);

		Button editorAddButton = componentFactory.createButton(Button.Type.COMPONENT_PRIMARY, "Add entry");
		// Appends a blank entry at the end, then moves focus into the editor.
		editorAddButton.onFire(e -> {
			model.currentAssetsCategoryTransactionTypeRefs.inject(new CategoryTableEntry());
			editor.root().requestFocus();
		});

		// validates pasted entries
		editor.setPasteValidator((resolvedCategories, ct) -> validatePasteEntry(resolvedCategories, ct));

		// Column order matches the row built in project: index cell, category field, transaction
		// type field.
		editor.header(TabularHBox.of(
			TextView.of("#"),
			componentFactory.createTextView("Account or item"),
			componentFactory.createTextView("Transaction type:")
		));
		// The add button is what shows while the list has no rows.
		editor.placeholder(editorAddButton);

		// Inserts a blank entry after the leading selected row, or appends when nothing is
		// selected; with 5 rows and leading index 2 the entry goes to index 3, with no selection
		// to index 5.
		editor.setAddActionSupplier(e -> {
			ListSelection selection = editor.listView().selection.get();
			int modelIndex = selection.isEmpty() ? model.currentAssetsCategoryTransactionTypeRefs.size() : selection.leadingIndex() + 1;
			model.currentAssetsCategoryTransactionTypeRefs.injectAt(modelIndex, new CategoryTableEntry());
		});

		ParagraphView deferredTaxesInfo = componentFactory.createParagraphView()
			.addRun("Recognize deferred taxes:", RunStyle.of().weight(Font.Weight.BOLD).build())
			.addIndentedRun("Activate the check box if any arising deferred taxes are to be considered in the elimination of profit or loss in current assets.")
			.build();

		ParagraphView reclassBalanceInfo = componentFactory.createParagraphView()
			.addRun("Perform reclassification within the balance sheet:", RunStyle.of().weight(Font.Weight.BOLD).build())
			.addIndentedRun("Activate the check box if account values are to be reclassified within the balance sheet. The reclassification will be made for the balance sheet accounts that have been chosen on the 'Elimination' tab to the balance sheet account and with the transaction type that you choose here.")
			.build();

		ParagraphView reclassProfitLossInfo = componentFactory.createParagraphView()
			.addRun("Perform reclassification within the statement of profit or loss:", RunStyle.of().weight(Font.Weight.BOLD).build())
			.addIndentedRun("Activate the check box if account values are to be reclassified within the statement of profit or loss.")
			.build();

		// These three paragraphs become the info strip of the additional settings section.
		VBox additionalSettingsMessageStripBox = VBox.of(
			deferredTaxesInfo, reclassBalanceInfo, reclassProfitLossInfo
		);

		// Starts checked only when the model already holds DEFERRED_TAXES.
		var deferredTaxesCheckBox = componentFactory.createCheckBox("Recognize deferred taxes", model.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES);

		// Model to check box: keeps the box in step when deferredTaxes changes elsewhere.
		model.deferredTaxes.onChanged(e -> {
			deferredTaxesCheckBox.selected.set(e.newValue() == DeferredTaxes.DEFERRED_TAXES);
		});

		// Check box to model: checked maps to DEFERRED_TAXES, unchecked to NO_DEFERRED_TAXES.
		deferredTaxesCheckBox.selected.onChanged(event -> {
			model.deferredTaxes.set(event.newValue() ? DeferredTaxes.DEFERRED_TAXES : DeferredTaxes.NO_DEFERRED_TAXES);
		});

		deferredTaxesCheckBox.selected.onChanged(event -> {
			model.deferredTaxes.set(event.isTrue() ? DeferredTaxes.DEFERRED_TAXES : DeferredTaxes.NO_DEFERRED_TAXES);
		});

		// Initial state is read from model.considerReclassBalance, then syncWith keeps box and
		// model in step; the profit-or-loss box below works the same way with considerReclassPL.
		var reclassCheckBox = componentFactory.createCheckBox("Perform reclassification within the balance sheet", model.considerReclassBalance.isTrue());
		reclassCheckBox.selected.syncWith(model.considerReclassBalance);

		var reclassPLCheckBox = componentFactory.createCheckBox("Perform reclassification within the statement of profit or loss", model.considerReclassPL.isTrue());
		reclassPLCheckBox.selected.syncWith(model.considerReclassPL);

		Component additionalSettingsSection = Sections.of(componentFactory, "Additional settings",
			VBox.of(
				deferredTaxesCheckBox,
				reclassCheckBox,
				reclassPLCheckBox
			),
			MessageStrips.buildInfo(additionalSettingsMessageStripBox),
			Qid.of("messagestrip.elimination.additionalsettings")
		);

		// The page stacks three sections top to bottom: the table, the profit-or-loss account with
		// its transaction type, and the additional settings.
		return componentFactory.createTabPage("Elimination",
			VBox.of(
				Sections.of(componentFactory,
					"Elimination in the balance sheet",
					VBox.of(editor.root()),
					MessageStrips.buildInfo_en(componentFactory, "Choose the balance sheet items and/or accounts which contain intercompany profit or loss in current assets. These balance sheet accounts are also used for the elimination posting. The chosen transaction types will be used for the elimination posting."),
					Qid.of("messagestrip.elimination.balance")
				),
				Sections.of(componentFactory,
					"Elimination in the statement of profit or loss",
					VBox.of(
						eliminationCategory,
						eliminationTransactionType
					),
					MessageStrips.buildInfo_en(componentFactory, "Choose the account in the statement of profit or loss on which the intercompany profit or loss is to be eliminated. The chosen transaction type will be used for the elimination posting."),
					Qid.of("messagestrip.elimination.pl")
				),
				additionalSettingsSection
			)
		);
	}

	/**
	 * Collects the non-null categories already in the list. A pasted category equal to one of them
	 * yields a duplicate message; otherwise the account-or-item check decides. Because equals
	 * against null is false, a match implies the pasted category is non-null.
	 */
	private static MessageStrip validatePasteEntry(RList<CategoryTableEntry> existingEntries, CategoryTableEntry pasteEntry) {
		var selectedCategories = existingEntries
			.filter(entry -> entry.getCategory() != null)
			.map(CategoryTableEntry::getCategory)
			.collect(IList.<NamedRef>collector());
		if (selectedCategories.anyMatch(category -> category.equals(pasteEntry.getCategory()))) {
			return MessageStrips.noDuplicate(Objects.requireNonNull(pasteEntry.getCategory()).name());
		} else {
			return accountOrItemValidator.validate(selectedCategories, pasteEntry.getCategory());
		}
	}

	/**
	 * Carries a replacement entry; apply copies its state into the list's own entry. updateMapper
	 * casts every update to this type, so list updates routed through CategoryRowProjector must be
	 * EntryUpdate instances.
	 */
	@EnhancedBySuperJava
	private static final class EntryUpdate implements Update<CategoryTableEntry> {
		private final CategoryTableEntry entry;
		private EntryUpdate(CategoryTableEntry entry) {
			this.entry = entry;
		}
		@Override
		public void apply(@NotNull CategoryTableEntry entry) {
			entry.apply(this.entry);
		}
	}

	@EnhancedBySuperJava
	private static final class CategoryRowProjector implements Projector<CategoryTableEntry, ListViewElement> {
		/**
		 * The editor's model list; row listeners write their changes back into it through update.
		 */
		private final WList<CategoryTableEntry> entries;
		private final TransactionTypeSelectionFieldBuilder transactionTypeFieldBuilder;
		private final FiCoActorApi coActorApi;
		private final GroupRef groupRef;
		private final CategorySelectionFieldBuilder categoryFieldBuilder;
		/**
		 * Ids set on each row's fields so updateMapper can find the combo boxes again with lookup.
		 */
		private static final Qid categoryId = Qid.of("category");
		private static final Qid transactionTypeId = Qid.of("transactionType");

		private CategoryRowProjector(WList<CategoryTableEntry> entries, CategorySelectionFieldBuilder categoryFieldBuilder,
									 FiBasisActorApi fiActorApi, FiCoActorApi fiCoActorApi, GroupRef groupRef, @NotNull ComponentFactory componentFactory) {
			this.entries = entries;
			this.categoryFieldBuilder = categoryFieldBuilder;
			// A single transaction-type builder is reused for every row that project builds.
			this.transactionTypeFieldBuilder = SelectionFieldBuilder.transactionTypeForPostingSelectionFieldBuilder(fiActorApi.transactionTypeApi(), fiActorApi.categoryApi(), componentFactory)
				.validator(ValidatorFactory.getTransactionTypeValidator());
			this.coActorApi = fiCoActorApi;
			this.groupRef = groupRef;
		}

		@Override
		@NotNull
		public Projection<ListViewElement> project(@NotNull CategoryTableEntry entry) {
			// Sets groupRef on the shared builder before each build, so each row's field gets the
			// tab's group.
			CategorySelectionField categoryField = categoryFieldBuilder.groupRef(groupRef, coActorApi).build();
			// The initial value is set before the listener is attached, so loading the entry does
			// not post an update.
			categoryField.value().set(entry.getCategory());

			categoryField.setId(categoryId);
			// Only a non-empty new category creates a copy of the entry with the new account and
			// posts it as an EntryUpdate; clearing the field leaves the stored entry unchanged.
			categoryField.value().onChanged(e -> {
				if (e.isNewValuePresent()) {
					CategoryTableEntry newEntry = Scotty.replicate(entry).account(e.newValue());
					entries.update(entry, new EntryUpdate(newEntry));
				}
			});

			// Ties this row's transaction types to its category field; clearCategory then resets
			// the shared builder so the next row does not inherit this row's category.
			var transactionTypeField = transactionTypeFieldBuilder.selectedCategory(categoryField.value()).build();
			transactionTypeFieldBuilder.clearCategory();

			transactionTypeField.value().set(entry.getTransactionType());
			transactionTypeField.setId(transactionTypeId);
			transactionTypeField.value().onChanged(e -> {
				// A change whose old and new values share the same ref is ignored. A null new
				// value is replaced by the payload in the field's tree whose ref is the default
				// transaction type, or by null if no payload has it. That value is written to both
				// the field and the list.
				if (!e.isOldValuePresent() || !e.isNewValuePresent() || !e.oldValue().getRef().equals(e.newValue().getRef())) { // only react if the ref actually changed
					// if new value is null, fall back to the default transaction type
					NamedRef newTxType = e.isNewValueNull() ? transactionTypeField.tree().payloads().firstMatchOrNull(p -> p.getRef().equals(TransactionTypeApi.transactionTypeDefault())) : e.newValueOrNull();
					var newEntry = Scotty.replicate(entry).transactionType(newTxType);
					transactionTypeField.value().set(newTxType);
					entries.update(entry, new EntryUpdate(newEntry));
				}
			});

			// The row holds an index cell followed by the category and transaction type
			// containers, in header order.
			return Projection.of(ListViewElement.of(true, ListViewElementIndex.of(), categoryField.getContainer(), transactionTypeField.getContainer()));
		}

		@NotNull
		public Function<Update<CategoryTableEntry>, Update<Projection<ListViewElement>>> updateMapper() {
			return update -> {
				EntryUpdate entryUpdate = (EntryUpdate) update;
				return (projection) -> {
					ComboBox<NamedRef, ?> categoryField = projection.component.lookup(categoryId);
					categoryField.value.set(entryUpdate.entry.getCategory());
					ComboBox<NamedRef, ?> transactionTypeField = projection.component.lookup(transactionTypeId);
					transactionTypeField.value.set(entryUpdate.entry.getTransactionType());
				};
			};
		}
	}

	@EnhancedBySuperJava
	public static final class CategoryTableEntryValidator implements ComboBoxValidator<NamedRef> {
		private final WList<CategoryTableEntry> modelCategories;
		private final MessageStripValidator<NamedRef> validator;

		private CategoryTableEntryValidator(WList<CategoryTableEntry> modelCategories, MessageStripValidator<NamedRef> accountOrItemValidator) {
			this.modelCategories = modelCategories;
			this.validator = accountOrItemValidator;
		}

		@NotNull
		@Override
		public Result validate(@NotNull NamedRef category, @NotNull Reason reason) {
			var existingCategories = modelCategories
				.filter(e -> !e.isEmpty())
				.map(CategoryTableEntry::getCategory)
				.collect(WList.collector());
			return switch (reason) {
				// A new value is checked for duplicates first, then passed to the account-or-item
				// check.
				case NEW_VALUE -> {
					if (existingCategories.anyMatch(ref -> ref.equals(category))) {
						yield MessageStrips.validate(MessageStrips.noDuplicate(category.name()));
					}
					yield MessageStrips.validate(validator.validate(existingCategories, category));
				}
				// No duplicate check here: a value already stored in the list would always match
				// its own entry.
				case CURRENT_VALUE -> MessageStrips.validate(validator.validate(existingCategories, category));
				// Any other reason is rejected with an IllegalArgumentException.
				default -> throw new IllegalArgumentException("Unsupported reason: " + reason);
			};
		}
	}
}

/*
 * Holds the settings of a debit/credit shift assistant: two level switches, optional base and
 * target adjustment level refs, a consolidation scope filter mode and a table of optional scope
 * entries. updateFrom copies another model's values and records a hash, and hasChanged compares
 * against it later. toSettings injects the values under the ShiftSettings field names that
 * ShiftConfig reads. validate reports warnings through the callback and gathers asynchronous
 * lookups against the adjustment level API into one Promise. The generated reader constructor and
 * $write handle the fields in one fixed order, after the superclass part.
 */
package com.calnolio.fi_app.shift_shared.datamodel;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.scotty.Since;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroup;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.ModelChangeAfterValidationFailureReason;
import com.calnolio.fi_app_integration.ValidationMessageCallback;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.assistant.AssistantModel;
import com.calnolio.fi_app_shared.assistant.dependency.SovereignRefsCollector;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EnhancedBySuperJava
public final class ShiftAssistantModel extends AbstractAssistantModel {

	public static final BeamInfo<ShiftAssistantModel> BEAM_INFO = BeamInfo.of(ShiftAssistantModel.class, 779, 5318)
			.added("modelVersion", access -> AppVersion.DEFAULT_VERSION)
			.build();

	/**
	 * Defaults are item level on and account level off; validate warns when both are false.
	 */
	public final WBoolean considerAccountLevelShift = WBoolean.of(false);
	public final WBoolean considerItemLevelShift = WBoolean.of(true);

	/**
	 * The target is cast to AdjustmentLevelElementRef in the online check, and the base ref is
	 * cast to the group ref and element ref types for its lookups.
	 */
	public final WOptional<NamedRef> targetAdjustmentLevelRef = WOptional.of();
	public final WOptional<NamedRef> baseAdjustmentLevelGroupRef = WOptional.of();

	/**
	 * Defines the mode of the definition of consolidation scope filter.
	 */
	public final WOptional<ConsolidationScopeRetrievalOptions.FilterMode> consolidationScopeFilterSelection = WOptional.of(ConsolidationScopeRetrievalOptions.FilterMode.ALL);

	/**
	 * The selected consolidation scopes used for filtering.
	 */
	public final WList<WOptional<NamedRef>> consolidationScopeFilterEntries = WList.of();

	/**
	 * Final, so it is set only by the public constructor or the reader constructor; $write writes
	 * it last.
	 */
	@Since(2)
	private final AppVersion modelVersion;

	// model hash captured at the last update, used to detect changes
	private transient int lastModelHash;

	/**
	 * The field initialisers have already run here, so the BEAM_INFO check sees every field filled
	 * with its default.
	 */
	public ShiftAssistantModel(AppVersion modelVersion) {
		this.modelVersion = modelVersion;
		BEAM_INFO.validate(this);
	}

	/**
	 * Scotty materializes from a copied byte array; the returned model has not yet had updateFrom
	 * called on it.
	 */
	public static ShiftAssistantModel fromIByteList(IByteList byteList) throws IOException {
		return Scotty.materialize(byteList.toArray(), ShiftAssistantModel.class);
	}

	@Override
	public void updateFrom(AssistantModel assistantModel) {
		// Passing any other AssistantModel subtype throws a ClassCastException before any field is
		// copied.
		ShiftAssistantModel source = (ShiftAssistantModel) assistantModel;

		considerItemLevelShift.set(source.considerItemLevelShift.isTrue());
		considerAccountLevelShift.set(source.considerAccountLevelShift.isTrue());
		targetAdjustmentLevelRef.set(source.targetAdjustmentLevelRef.getOrNull());
		baseAdjustmentLevelGroupRef.set(source.baseAdjustmentLevelGroupRef.getOrNull());
		// getOrNull copies absence too, so an empty source selection empties this one instead of
		// keeping the current mode.
		consolidationScopeFilterSelection.set(source.consolidationScopeFilterSelection.getOrNull());
		// reset replaces the whole table rather than appending, so rows that exist only in this
		// model are dropped.
		consolidationScopeFilterEntries.reset(source.consolidationScopeFilterEntries);

		// The hash is taken after all fields are copied, so hasChanged() is false right after an
		// update. lastModelHash is transient, so a materialized model keeps 0 until updateFrom
		// runs.
		lastModelHash = getModelHash();
	}

	@Override
	public AppVersion getModelVersion() {
		return modelVersion;
	}

	@Override
	public Promise<Settings> toSettings(AssistantExecutionContext context) {
		Settings settings = new Settings("ShiftSettings");

		// Both flags are always injected, so these two tags are present in every Settings
		// produced.
		settings.inject(ShiftSettings.SHIFT_AT_ITEM_LEVEL.fieldName, considerItemLevelShift.isTrue());
		settings.inject(ShiftSettings.SHIFT_AT_ACCOUNT_LEVEL.fieldName, considerAccountLevelShift.isTrue());
		// Base and target are injected only when chosen, so these tags can be missing;
		// ShiftConfig.validate requires both to be non-null.
		if (baseAdjustmentLevelGroupRef.isPresent()) {
			settings.inject(ShiftSettings.SHIFT_BASE.fieldName, baseAdjustmentLevelGroupRef.get().getRef());
		}
		if (targetAdjustmentLevelRef.isPresent()) {
			settings.inject(ShiftSettings.SHIFT_TARGET.fieldName, targetAdjustmentLevelRef.get().getRef());
		}

		ConsolidationScopeRetrievalOptions.FilterMode filterMode = consolidationScopeFilterSelection.get();
		settings.inject(ShiftSettings.SHIFT_FILTER_CONSOLIDATION_SCOPE.fieldName, filterMode);

		// Injects the EMPTY list if necessary - the settings has to always contain the exactly the same tags, to ensure full config validation
		if (filterMode != ConsolidationScopeRetrievalOptions.FilterMode.ALL) {
			// Only present rows are kept and mapped to their plain Ref; rows [A, empty, B] give
			// the list [A.ref, B.ref].
			settings.inject(ShiftSettings.SHIFT_CONSOLIDATION_SCOPES.fieldName,
					IList.ofAll(consolidationScopeFilterEntries.filter(ROptional::isPresent).map(ROptional::get).map(this::refOf)));
		} else {
			// In ALL mode the table is ignored: the tag carries an empty list even when rows
			// exist.
			settings.inject(ShiftSettings.SHIFT_CONSOLIDATION_SCOPES.fieldName, IList.of());
		}

		return Promise.of(settings);
	}

	@Override
	public Promise<Void> validate(@NotNull ValidationMessageCallback callback, @Nullable AssistantConfigurationContext context) {
		// Collects every pending lookup so the returned Promise completes only after all of them.
		IListBuilder<Promise<Void>> listBuilder = IListBuilder.of();

		FiBasisActorApi adjustmentLevelApi = adjustmentApi(context);

		// Removes empty rows from the model itself, so validate can change what hasChanged
		// reports, and a table of only empty rows reaches the check below as empty.
		consolidationScopeFilterEntries.extractIf(ROptional::isNull);

		// Both switches off means no shift would be performed, which gives a warning but not a
		// failure.
		if (considerAccountLevelShift.isFalse() && considerItemLevelShift.isFalse()) {
			callback.addWarningMessage(
					TranslatableString.of("In the area '%s', at least one check box must be activated!",
							TranslatableString.of("Perform debit/credit shifts")));
		}

		if (!baseAdjustmentLevelGroupRef.isPresent()) {
			callback.addWarningMessage(
					TranslatableString.of("In the area '%1$s', no element of type '%2$s' has been chosen for '%3$s'!",
							IList.of(TranslatableString.of("Adjustment levels"),
									TranslatableString.of("Adjustment level group with adjustment levels for consolidation postings"),
									TranslatableString.of("Basis"))));
		} else {
			// This lookup runs even without a context, against the local API. A base that is no
			// longer consolidatable adds a warning and also fails this promise, which then fails
			// the combined Promise.
			listBuilder.inject(adjustmentLevelApi.adjustmentLevelElementApi()
					.lookupAdjustmentLevelElement((AdjustmentLevelGroupRef) baseAdjustmentLevelGroupRef.get().getRef())
					.thenAwait(basisAdjustmentLevel -> {
						//check if basis is valid
						if (!basisAdjustmentLevel.ref().isConsolidatable()) {
							callback.addWarningMessage(TranslatableString.of(
									"In the '%1$s' area, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!",
									IList.of(TranslatableString.of("Adjustment levels"),
											basisAdjustmentLevel.name,
											TranslatableString.of("Adjustment level group with adjustment levels for consolidation postings")))
							);

							// The failure text is rendered in English, with each area name
							// translated in the same way, so it does not depend on the callback's
							// locale.
							String onlineValidationFailureMessage = AssistantsLocale.translate_en(
									"The app configuration has become invalid because the data model has been changed. In the '%1$s' area, please choose a new valid element of type '%2$s' as base adjustment level group!",
									List.of(
											"Adjustment levels",
											"Adjustment level group with adjustment levels for consolidation postings"
									).stream().map(AssistantsLocale::translate_en).collect(IList.collector()));

							return Promise.failed(Failure.ofReason(new ModelChangeAfterValidationFailureReason(), onlineValidationFailureMessage));
						}
						return Promise.okVoid();
					}));
		}

		// A missing target only warns; no lookup is made for it unless the base is also set.
		if (!targetAdjustmentLevelRef.isPresent()) {
			callback.addWarningMessage(
					TranslatableString.of("In the area '%1$s', no element of type '%2$s' has been chosen for '%3$s'!",
							IList.of(TranslatableString.of("Adjustment levels"),
									TranslatableString.of("Adjustment level for consolidation postings"),
									TranslatableString.of("Target"))));
		}

		// Example: mode other than ALL with rows [empty, empty] is empty after the removal above,
		// so the warning fires.
		if (consolidationScopeFilterSelection.get() != ConsolidationScopeRetrievalOptions.FilterMode.ALL && consolidationScopeFilterEntries.isEmpty()) {
			callback.addWarningMessage(
					TranslatableString.of("In the area '%1$s', in the table, no element of type '%2$s' has been chosen!",
							IList.of(TranslatableString.of("Consolidation area filter"),
									TranslatableString.of("Consolidation area"))));
		}

		//perform online validation for valid relation between basis and target
		if (context != null) {
			// The inclusion check needs both refs and a context. It warns only when the base
			// resolves to an AdjustmentLevelGroup that does not include the target; any other
			// element type passes.
			if (baseAdjustmentLevelGroupRef.isPresent() && targetAdjustmentLevelRef.isPresent()) {
				listBuilder.inject(adjustmentLevelApi.adjustmentLevelElementApi()
						.lookupAdjustmentLevelElement((AdjustmentLevelElementRef) baseAdjustmentLevelGroupRef.get().getRef())
						.thenDontWait(basisAdjustmentLevel -> {
							//if the basis is a group, the target has to be included in it
							if (basisAdjustmentLevel instanceof AdjustmentLevelGroup
									&& !((AdjustmentLevelGroup) basisAdjustmentLevel).includes((AdjustmentLevelElementRef) targetAdjustmentLevelRef.get().getRef())) {
								callback.addWarningMessage(TranslatableString.of(
										"In the area '%1$s', the element '%2$s' chosen as the target is not included in the basis!",
										IList.of(TranslatableString.of("Adjustment levels"),
												targetAdjustmentLevelRef.get().name())));
							}
						}));
			}
		}

		// Combines the lookups collected above; no-context validation still awaits the
		// consolidatable check when a base is set.
		return Promise.ofAll(listBuilder.build()).asVoid();
	}

	@Override
	public boolean hasChanged() {
		// Compares the current hash with the one recorded at the end of the last updateFrom.
		return lastModelHash != getModelHash();
	}

	@Override
	public ISet<Ref> getTargetAdjustmentLevelRefs() {
		// Yields a set of zero or one refs, depending only on the target.
		return targetAdjustmentLevelRef.isPresent() ? ISet.of(targetAdjustmentLevelRef.get().getRef()) : ISet.of();
	}

	@Override
	public PeriodShift getPeriodShift() {
		// This assistant never moves values between periods.
		return PeriodShift.NO_SHIFT;
	}

	@Override
	public ISet<GenericIdentifiableRef> collectSovereignRefs() {
		// Collects target, base and the present table rows; absent refs and empty rows add
		// nothing.
		SovereignRefsCollector collector = new SovereignRefsCollector();
		collector.addIfPresent(targetAdjustmentLevelRef);
		collector.addIfPresent(baseAdjustmentLevelGroupRef);
		collector.addAll(IList.ofAll(consolidationScopeFilterEntries.filter(ROptional::isPresent).map(ROptional::get)));
		return collector.build();
	}

	/**
	 * Used as a method reference when mapping table rows to plain refs in toSettings.
	 */
	private Ref refOf(NamedRef named) {
		return named.getRef();
	}

	/**
	 * Obtain a valid adjustment level api instance - either default (local) or tunneled (in remote mode)
	 */
	@NotNull
	private FiBasisActorApi adjustmentApi(@Nullable AssistantConfigurationContext context) {
		FiBasisActorApi adjustmentLevelApi;
		// Without a context, or without a remote stage alias, the local address is used; otherwise
		// calls go through the aliased address.
		if (context == null || context.getRemoteStageAlias() == null) {
			adjustmentLevelApi = FiBasisActorApi.of(FiBasisActorApi.ADDRESS);
		} else {
			adjustmentLevelApi = FiBasisActorApi.of(FiBasisActorApi.ADDRESS.withRemoteStageAlias(context.getRemoteStageAlias()));
		}
		return adjustmentLevelApi;
	}

	@GeneratedBySuperJava
	public BeamId beamId() {
		return BEAM_INFO.beamId();
	}

	/**
	 * Fields are read in exactly the order $write writes them, superclass first. The final fields
	 * keep the instances of their initialisers and take over the values read, as in updateFrom.
	 */
	@GeneratedBySuperJava
	protected ShiftAssistantModel(BeamableObjectReader reader) throws IOException {
		// The superclass reads its own fields first, matching $write, which writes the superclass
		// part before these fields.
		super(reader);
		// Positions once at the first field; each later readBeamable continues sequentially in
		// write order.
		ValueReader valueReader = reader.position("considerAccountLevelShift");
		considerAccountLevelShift.set(((WBoolean) valueReader.readBeamable(WBoolean.class)).isTrue());
		considerItemLevelShift.set(((WBoolean) valueReader.readBeamable(WBoolean.class)).isTrue());
		// Each optional is read with an element reader for its NamedRef, and only the unwrapped
		// value is kept.
		targetAdjustmentLevelRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
		baseAdjustmentLevelGroupRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
		consolidationScopeFilterSelection.set((ConsolidationScopeRetrievalOptions.FilterMode) ((WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (ConsolidationScopeRetrievalOptions.FilterMode) elementReader.readBeamable(ConsolidationScopeRetrievalOptions.FilterMode.class)})).getOrNull());
		// The table is read as a list whose elements are optionals with their own nested NamedRef
		// reader, mirroring the two-level writer in $write.
		consolidationScopeFilterEntries.reset((WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
		// Assigned directly because the field is final and has no initialiser instance to fill.
		modelVersion = (AppVersion) valueReader.readBeamable(AppVersion.class);
		reader.validate(this, BEAM_INFO);
	}

	@GeneratedBySuperJava
	protected static void $write(ShiftAssistantModel model, ValueWriter writer) throws IOException {
		// Writing the superclass part first keeps the layout the reader constructor expects.
		AbstractAssistantModel.$write(model, writer);
		// The write order here and the read order in the reader constructor must stay identical;
		// reordering either makes stored models unreadable.
		writer.writeBeamable(model.considerAccountLevelShift).writeBeamable(model.considerItemLevelShift)
				.writeBeamable(model.targetAdjustmentLevelRef,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.baseAdjustmentLevelGroupRef,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.consolidationScopeFilterSelection,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.consolidationScopeFilterEntries,
						new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$7(valueWriter, (WOptional) value)})
				.writeBeamable(model.modelVersion);
	}

	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$7(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}
}

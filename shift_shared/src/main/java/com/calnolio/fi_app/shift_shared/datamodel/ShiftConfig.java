/*
 * Gives typed read access to a stored assistant script config by the ShiftSettings field names
 * that ShiftAssistantModel.toSettings injects. Each accessor delegates to the inherited value
 * lookup, and validate rejects configs missing any required tag.
 */
package com.calnolio.fi_app.shift_shared.datamodel;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.AbstractDelegatingScriptConfig;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftConfig extends AbstractDelegatingScriptConfig {

	public ShiftConfig(AssistantScriptConfig config) {
		super(config);
	}

	@NotNull
	public Boolean considerAccountLevelShift() {
		// The flag tags are not checked in validate, so this relies on toSettings always injecting
		// them.
		return value(ShiftSettings.SHIFT_AT_ACCOUNT_LEVEL.fieldName);
	}

	@NotNull
	public Boolean considerItemLevelShift() {
		return value(ShiftSettings.SHIFT_AT_ITEM_LEVEL.fieldName);
	}

	@NotNull
	public AdjustmentLevelRef targetAdjustmentLevel() {
		return value(ShiftSettings.SHIFT_TARGET.fieldName);
	}

	@NotNull
	public AdjustmentLevelElementRef baseAdjustmentLevelElement() {
		return value(ShiftSettings.SHIFT_BASE.fieldName);
	}

	@NotNull
	public ConsolidationScopeRetrievalOptions.FilterMode filterConsolidationScope() {
		return value(ShiftSettings.SHIFT_FILTER_CONSOLIDATION_SCOPE.fieldName);
	}

	@NotNull
	public IListSet<ConsolidationScopeRef> consolidationScopeRefs() {
		// A missing scopes tag yields an empty set rather than null; in ALL mode the tag holds an
		// empty list anyway.
		return IListSet.<ConsolidationScopeRef>ofAll(valueOrDefault(ShiftSettings.SHIFT_CONSOLIDATION_SCOPES.fieldName, IList::of));
	}

	@Override
	public void validate(Supplier<String> contextIndicator) {
		// Target and base are injected only when chosen in the model, so an incomplete model
		// produces a config that fails here; the context indicator is passed to every check.
		validateNotNullValue(ShiftSettings.SHIFT_TARGET.fieldName, contextIndicator);
		validateNotNullValue(ShiftSettings.SHIFT_BASE.fieldName, contextIndicator);
		validateNotNullValue(ShiftSettings.SHIFT_FILTER_CONSOLIDATION_SCOPE.fieldName, contextIndicator);
		validateNotNullValue(ShiftSettings.SHIFT_CONSOLIDATION_SCOPES.fieldName, contextIndicator);
	}
}

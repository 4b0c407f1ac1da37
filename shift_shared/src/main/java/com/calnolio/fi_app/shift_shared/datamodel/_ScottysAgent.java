/*
 * Describes to the Scotty serialization layer how ShiftAssistantModel is stored. getManagedBeamIds
 * reports the beam id this agent handles, and load turns a beam id into a registered definition.
 * That definition lists the model's superclass, its typed fields, a transient field, and the
 * constructor and $write method used to read and write instances.
 */
package com.calnolio.fi_app.shift_shared.datamodel;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Type;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;

/**
 * The Scotty agent for the model classes of this package.
 */
@GeneratedBySuperJava
public final class _ScottysAgent implements ScottysAgent {
	
	

	@Override
	public long[] getManagedBeamIds() {
		return new long[] {
			3345779528902L,
		};
	}


	@Override
	public BeamableDef<?> load(long beamId) {
		// splitBeamId packs both parts into one long; index 0 is read as the type index and index
		// 1 as the version.
		int[] beamIdParts = ScottysAgent.splitBeamId(beamId);
		int typeIndex = beamIdParts[0];
		int version = beamIdParts[1];
		if (typeIndex == 779) {
			if (version == 5318) {
				// Registers the fields by name and generic type; modelVersion is the only field
				// registered with 2 instead of 0, and lastModelHash is transient, so it has no
				// type. Reading calls the ShiftAssistantModel constructor, and writing casts the
				// item before delegating to $write.
				return ScottysAgent
					.register(ShiftAssistantModel.BEAM_INFO, "ShiftAssistantModel")
					.superClass(AbstractAssistantModel.BEAM_INFO.beamId())
					.field(0, "considerAccountLevelShift", WBoolean.BEAM_INFO.type)
					.field(0, "considerItemLevelShift", WBoolean.BEAM_INFO.type)
					.field(0, "targetAdjustmentLevelRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] {
						NamedRef.BEAM_INFO.type
					}))
					.field(0, "baseAdjustmentLevelGroupRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] {
						NamedRef.BEAM_INFO.type
					}))
					.field(0, "consolidationScopeFilterSelection", Types.generified(WOptional.BEAM_INFO.type, new Type[] {
						ConsolidationScopeRetrievalOptions.FilterMode.BEAM_INFO.type
					}))
					.field(0, "consolidationScopeFilterEntries", Types.generified(WList.BEAM_INFO.type, new Type[] {
						Types.generified(WOptional.BEAM_INFO.type, new Type[] {
							NamedRef.BEAM_INFO.type
						})
					}))
					.field(2, "modelVersion", AppVersion.BEAM_INFO.type)
					.transientField("lastModelHash")
					.read(ShiftAssistantModel::new)
					.write((item, valueWriter) -> ShiftAssistantModel.$write((ShiftAssistantModel) item, valueWriter))
					
					;
				
			}
		}
		// Any other type index or version gets null here.
		return null;
	}

}

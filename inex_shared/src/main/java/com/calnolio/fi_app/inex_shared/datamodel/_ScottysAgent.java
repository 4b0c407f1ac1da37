/*
 * Registers the serialization definitions of two model classes, InexAssistantModel and
 * LegacyInexAssistantModel, with the Scotty beaming framework, which finds this agent through the
 * provides clause in module-info. getManagedBeamIds lists the beam ids this agent answers for.
 * load splits a requested id into a class code and a version code, selects a case with two nested
 * switches and returns the BeamableDef built by ScottysAgent.register. The two definitions have
 * the same superclass, fields and transient fields and differ only in the class they bind, its
 * constructor and its write method. Any id matching no case yields null.
 */
package com.calnolio.fi_app.inex_shared.datamodel;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Type;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;

@GeneratedBySuperJava
public final class _ScottysAgent implements ScottysAgent {
  @Override
  public long[] getManagedBeamIds() {
    // Each id listed here has to be resolvable by load. An id whose class and version codes match
    // no case makes load return null.
    return new long[] {3345779528109L, 3345779529805L};
  }

  @Override
  @SuppressWarnings("unchecked")
  public BeamableDef<?> load(final long beamId) {
    // The first element of the split id is used as the class code and the second as the version
    // code.
    final int[] temp = ScottysAgent.splitBeamId(beamId);
    final int clazz = temp[0];
    final int version = temp[1];
    // The outer switch selects the class code and the inner one the version. Both models share
    // class code 779 and are told apart only by version code.
    switch (clazz) {
      case 779: {
        switch (version) {
          case 4525: {
            // Optional references are typed as WOptional of NamedRef, reference lists as WList of
            // WOptional of NamedRef, and the two single-value settings as WObject. Flags use
            // WBoolean, and modelVersion is the only field registered with 2 instead of 0. read
            // uses the constructor reference, and write casts the Beamable to the concrete model
            // before delegating to its static $write.
            return ScottysAgent.register(InexAssistantModel.BEAM_INFO,"InexAssistantModel")
                .superClass(AbstractAssistantModel.BEAM_INFO.beamId())
                .field(0,"baseAdjustmentLevelElementRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"targetAdjustmentLevelRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"periodShift",Types.generified(WObject.BEAM_INFO.type,new Type[]{PeriodShift.BEAM_INFO.type}))
                .field(0,"combinationType",Types.generified(WObject.BEAM_INFO.type,new Type[]{CombinationType.BEAM_INFO.type}))
                .field(0,"pairCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"producerCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"consumerCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"defaultDifferenceAccountRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"defaultDifferenceTransactionTypeRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"deviatingDifferenceAccountAndTransactionTypes",Types.generified(WList.BEAM_INFO.type,new Type[]{Entry.BEAM_INFO.type}))
                .field(0,"consolidationUnitFilterSelection",Types.generified(WOptional.BEAM_INFO.type,new Type[]{GroupHistoryRetrievalOptions.FilterMode.BEAM_INFO.type}))
                .field(0,"consolidationUnitFilterEntries",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"reportConsolidationScopes",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"includeYdocReport",WBoolean.BEAM_INFO.type)
                .field(0,"considerReportsBasedOnFiscalYear",WBoolean.BEAM_INFO.type)
                .field(0,"considerReportsBasedOnFinancialStatement",WBoolean.BEAM_INFO.type)
                .field(2,"modelVersion",AppVersion.BEAM_INFO.type)
                .transientField("lastModelHash")
                .transientField("changeOnAccountsOrItemsListener")
                .read(InexAssistantModel::new)
                .write((Beamable __instance,ValueWriter __writer)->InexAssistantModel.$write((InexAssistantModel)__instance,__writer));
          }
          // This case is reached for class code 779 with version code 6221 and registers the
          // legacy model.
          case 6221: {
            // Its superclass, field list and transient fields copy the 4525 case line for line,
            // with only the class, name, constructor and write target changed. An edit to one
            // layout leaves the other unchanged unless it is repeated here.
            return ScottysAgent.register(LegacyInexAssistantModel.BEAM_INFO,"LegacyInexAssistantModel")
                .superClass(AbstractAssistantModel.BEAM_INFO.beamId())
                .field(0,"baseAdjustmentLevelElementRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"targetAdjustmentLevelRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"periodShift",Types.generified(WObject.BEAM_INFO.type,new Type[]{PeriodShift.BEAM_INFO.type}))
                .field(0,"combinationType",Types.generified(WObject.BEAM_INFO.type,new Type[]{CombinationType.BEAM_INFO.type}))
                .field(0,"pairCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"producerCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"consumerCategoryRefs",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"defaultDifferenceAccountRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"defaultDifferenceTransactionTypeRef",Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type}))
                .field(0,"deviatingDifferenceAccountAndTransactionTypes",Types.generified(WList.BEAM_INFO.type,new Type[]{Entry.BEAM_INFO.type}))
                .field(0,"consolidationUnitFilterSelection",Types.generified(WOptional.BEAM_INFO.type,new Type[]{GroupHistoryRetrievalOptions.FilterMode.BEAM_INFO.type}))
                .field(0,"consolidationUnitFilterEntries",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"reportConsolidationScopes",Types.generified(WList.BEAM_INFO.type,new Type[]{Types.generified(WOptional.BEAM_INFO.type,new Type[]{NamedRef.BEAM_INFO.type})}))
                .field(0,"includeYdocReport",WBoolean.BEAM_INFO.type)
                .field(0,"considerReportsBasedOnFiscalYear",WBoolean.BEAM_INFO.type)
                .field(0,"considerReportsBasedOnFinancialStatement",WBoolean.BEAM_INFO.type)
                .field(2,"modelVersion",AppVersion.BEAM_INFO.type)
                .transientField("lastModelHash")
                .transientField("changeOnAccountsOrItemsListener")
                .read(LegacyInexAssistantModel::new)
                .write((Beamable __instance,ValueWriter __writer)->LegacyInexAssistantModel.$write((LegacyInexAssistantModel)__instance,__writer));
          }
        }
        // Reached when the class code is 779 but the version code matches neither case; control
        // leaves the switch and falls through to the null result.
        break;
      }
    }
    // Returned for any unrecognized class or version code.
    return null;
  }
}

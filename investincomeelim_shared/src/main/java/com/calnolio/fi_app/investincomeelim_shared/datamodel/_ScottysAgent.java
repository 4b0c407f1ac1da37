/*
 * Provides the serialization definitions for three data-model types: getManagedBeamIds reports the
 * beam ids this agent handles, and load turns one id into a definition built with
 * ScottysAgent.register. The id is split into a module part and a local part, and only module 779
 * is handled. Within it, the local part selects IndividualNCITableEntry,
 * InvestIncomeAssistantModel or DistributionNCIMethod. Each definition names its serialized fields
 * with their wrapper types and, for two of the types, also the superclass and the read and write
 * functions.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.PersistentBeamableObject;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Type;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;

@GeneratedBySuperJava
public final class _ScottysAgent implements ScottysAgent {
  /**
   * Builds and returns a new array on each call, holding three ids.
   */
  public long[] getManagedBeamIds() {
    return new long[] { 3345779528918L, 3345779529370L, 3345779529687L };
  }

  /**
   * Yields null for any id whose module part is not 779 or whose local part is not 6103, 5334 or
   * 5786, so a null result means the id has no definition here.
   */
  public BeamableDef<?> load(long beamId) {
    // splitBeamId yields two ints: index 0 is used as the module part and index 1 as the local
    // part.
    int[] _split = ScottysAgent.splitBeamId(beamId);
    int _moduleDef = _split[0];
    int _localDef = _split[1];
    if(_moduleDef == 779) {
      switch(_localDef) {
        case 6103:
          // Extends PersistentBeamableObject and serializes an optional investment reference plus
          // percentage and amount as WDouble values. Reading goes through the
          // IndividualNCITableEntry constructor reference and writing through its $write method.
          return (BeamableDef<?>)ScottysAgent.<IndividualNCITableEntry,Void>register(IndividualNCITableEntry.BEAM_INFO, "IndividualNCITableEntry").superClass(PersistentBeamableObject.BEAM_INFO.beamId()).field(0, "investment", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "percentage", WDouble.BEAM_INFO.type).field(0, "amount", WDouble.BEAM_INFO.type).read(IndividualNCITableEntry::new).write(IndividualNCITableEntry::$write);
        case 5334:
          // Extends AbstractAssistantModel. Single references are WOptional of NamedRef, and
          // multi-select lists are WList of WOptional of NamedRef. Flags are WBoolean, and the two
          // entry tables hold IndividualNCITableEntry and Entry directly. The five listener fields
          // and lastModelHash are declared through transientField, apart from the serialized field
          // list.
          return (BeamableDef<?>)ScottysAgent.<InvestIncomeAssistantModel,Void>register(InvestIncomeAssistantModel.BEAM_INFO, "InvestIncomeAssistantModel").superClass(AbstractAssistantModel.BEAM_INFO.beamId()).field(0, "periodShift", Types.generified(WObject.BEAM_INFO.type, PeriodShift.BEAM_INFO.type)).field(0, "proportionedBaseAdjustmentLevelElementRef", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "targetAdjustmentLevelRef", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "consolidationUnitFilterSelection", Types.generified(WOptional.BEAM_INFO.type, GroupHistoryRetrievalOptions.FilterMode.BEAM_INFO.type)).field(0, "consolidationUnitFilterEntries", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "incomeFromInvestmentsCategories", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "transferElimination", WBoolean.BEAM_INFO.type).field(0, "profitOrLossTransferredCategories", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "profitOrLossCompensationNCICategories", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "profitOrLossNCITargetAccount", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "distributionElimination", WBoolean.BEAM_INFO.type).field(0, "distributionCategories", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "distributionTransactionType", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "distributionNCITargetAccount", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "distributionNCIMethod", Types.generified(WObject.BEAM_INFO.type, DistributionNCIMethod.BEAM_INFO.type)).field(0, "individualNCITableEntries", Types.generified(WList.BEAM_INFO.type, IndividualNCITableEntry.BEAM_INFO.type)).field(0, "defaultDifferenceAccount", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "defaultDifferenceTransactionType", Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type)).field(0, "deviatingDifferenceAccountAndTransactionTypes", Types.generified(WList.BEAM_INFO.type, Entry.BEAM_INFO.type)).field(0, "includeYdocReport", WBoolean.BEAM_INFO.type).field(0, "reportConsolidationScopes", Types.generified(WList.BEAM_INFO.type, Types.generified(WOptional.BEAM_INFO.type, NamedRef.BEAM_INFO.type))).field(0, "considerReportsBasedOnFiscalYear", WBoolean.BEAM_INFO.type).field(0, "considerReportsBasedOnFinancialStatement", WBoolean.BEAM_INFO.type).transientField("transferEliminationListener").transientField("profitOrLossCompensationNCICategoriesListener").transientField("distributionEliminationListener").transientField("distributionNCITargetAccountListener").transientField("distributionNCIMethodListener").transientField("lastModelHash").read(InvestIncomeAssistantModel::new).write(InvestIncomeAssistantModel::$write);
        case 5786:
          // Registered only with its beam info and name, with no fields, superclass or read and
          // write functions given.
          return (BeamableDef<?>)ScottysAgent.<DistributionNCIMethod,Void>register(DistributionNCIMethod.BEAM_INFO, "DistributionNCIMethod");
        // Reached for a local part within module 779 that matches none of the three cases.
        default:
          return null;
      }
    }
    else return null;
  }
}

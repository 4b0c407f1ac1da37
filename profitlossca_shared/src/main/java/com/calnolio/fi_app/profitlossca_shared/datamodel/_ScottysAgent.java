/*
 * Registers type definitions for two beamable types of this package, the profit and loss assistant
 * model and ParameterOrigin, with the Scotty beam framework. getManagedBeamIds reports the two
 * beam ids this agent serves. load splits a requested id into a package part and a class part, and
 * returns the matching registered definition or null. The assistant model definition names its
 * superclass, declares each field with its wrapper type, marks five names as transient, and
 * supplies a reader and a writer. ParameterOrigin is registered by name alone.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.Type;
import com.calnolio.base.scotty.underthehood.Types;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;

@GeneratedBySuperJava
public final class _ScottysAgent
  implements ScottysAgent
{
  /**
   * Returns a new two-element array on every call, so a caller that modifies it does not affect
   * later calls.
   */
  public long[] getManagedBeamIds()
  {
    return new long[] { 3345779528920L, 3345779529400L };
  }
  
  /**
   * Dispatches in two levels: the outer switch on the package part, the inner one on the class
   * part. An id that matches neither level ends at the null return, never in an exception.
   */
  public BeamableDef<?> load(long beamId)
  {
    // beam id parts: [0] = package id, [1] = class id
    int[] beamIdParts = ScottysAgent.splitBeamId(beamId);int packageId = beamIdParts[0];
    switch (packageId)
    {
    // Only one package id is handled here, so any other package part skips straight to the null
    // return.
    case 779: 
      switch (beamIdParts[1])
      {
      case 5336: 
        // Each field is declared with first argument 0 and a type built by Types.generified; for
        // example, periodShift becomes WObject of PeriodShift. consolidationUnitFilterEntries
        // nests two levels, a WList of WOptional of NamedRef, while the flags and rates use
        // WBoolean and WDouble types without generics. The five transientField names are declared
        // apart from the typed fields. The reader is a constructor reference, and the writer casts
        // the model and delegates to the static $write. The raw cast to BeamableDef drops the
        // generic parameter so one return type fits both cases.
        return 
          (BeamableDef)ScottysAgent.register(ProfitLossCAAssistantModel.BEAM_INFO, "ProfitLossCAAssistantModel").superClass(AbstractAssistantModel.BEAM_INFO.beamId()).field(0, "baseAdjustmentLevelElementRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "targetAdjustmentLevelRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "periodShift", Types.generified(WObject.BEAM_INFO.type, new Type[] { 
          PeriodShift.BEAM_INFO.type })).field(0, "consolidationUnitFilterSelection", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          GroupHistoryRetrievalOptions.FilterMode.BEAM_INFO.type })).field(0, "consolidationUnitFilterEntries", Types.generified(WList.BEAM_INFO.type, new Type[] { 
          Types.generified(WOptional.BEAM_INFO.type, new Type[] { NamedRef.BEAM_INFO.type }) })).field(0, "eliminationInPLAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "eliminationInPLAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "currentAssetsCategoryTransactionTypeRefs", Types.generified(WList.BEAM_INFO.type, new Type[] { 
          CategoryTableEntry.BEAM_INFO.type })).field(0, "considerReclassBalance", WBoolean.BEAM_INFO.type).field(0, "reclassBalanceAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "reclassBalanceAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "considerReclassPL", WBoolean.BEAM_INFO.type).field(0, "reclassPLDebitAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "reclassPLDebitAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "reclassPLCreditAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "reclassPLCreditAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxes", Types.generified(WObject.BEAM_INFO.type, new Type[] { 
          DeferredTaxes.BEAM_INFO.type })).field(0, "deferredTaxAssetsBalanceAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxAssetsBalanceAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxLiabilitiesBalanceAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxLiabilitiesBSAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxPLIncomeAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxPLIncomeAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxPLExpenseAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxPLExpenseAccountTransactionTypeRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "intercompanyPLRate", WDouble.BEAM_INFO.type).field(0, "deferredTaxRate", WDouble.BEAM_INFO.type).field(0, "reclassPLRate", WDouble.BEAM_INFO.type).field(0, "deviatingPercentages", Types.generified(WList.BEAM_INFO.type, new Type[] { 
          Entry.BEAM_INFO.type })).field(0, "parameterOrigin", Types.generified(WObject.BEAM_INFO.type, new Type[] { 
          ParameterOrigin.BEAM_INFO.type })).field(0, "intercompanyPLRateAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "deferredTaxRateAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).field(0, "reclassPLRateAccountRef", Types.generified(WOptional.BEAM_INFO.type, new Type[] { 
          NamedRef.BEAM_INFO.type })).transientField("lastModelHash").transientField("deferredTaxListener").transientField("reclassificationPLListener").transientField("reclassificationBSListener").transientField("parameterOriginListener").read(ProfitLossCAAssistantModel::new).write((model, writer) -> 
          ProfitLossCAAssistantModel.$write((ProfitLossCAAssistantModel) model, writer));
      // Unlike the model above, this registration adds no superclass, fields, reader or writer to
      // the chain.
      case 5816: 
        return (BeamableDef)ScottysAgent.register(ParameterOrigin.BEAM_INFO, "ParameterOrigin");
      }
      // Reached when the package part matches but the class part matches neither case, so the flow
      // falls through to the null return.
      break;
    }
    // Null tells the caller that this agent does not manage the requested id.
    return null;
  }
}

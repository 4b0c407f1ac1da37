/*
 * Builds and migrates the inex assistant model during installation. createNewAssistantModel stamps
 * a new InexAssistantModel with the app version, fetches the consolidation scope tree of the group
 * held in the Context, and injects each matching scope before resolving to the model.
 * updateAssistantModel first converts a legacy model, then rebuilds any model older than major
 * version 1 under the current app version and copies its content across through updateFrom.
 */
package com.calnolio.fi_app.inex_server.installation;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base_context.Context;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.collection.tree.RNode;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app.inex_shared.datamodel.LegacyInexAssistantModel;
import com.calnolio.fi_app_integration.AppVersionSupport;
import com.calnolio.fi_app_shared.app.AbstractAssistantInstallationComponent;
import com.calnolio.fi_app_shared.assistant.AssistantModel;

import java.util.Objects;

@EnhancedBySuperJava
public final class InexInstallationComponent extends AbstractAssistantInstallationComponent {

  @Override
  protected Promise<AssistantModel> createNewAssistantModel() {

    final InexAssistantModel assistantModel = new InexAssistantModel(AppVersionSupport.getAppVersion(this));

    // The group must already be stored in the Context under "GroupRef". A missing value throws a
    // NullPointerException here, before any request is made.
    final Ref groupRef = Objects.requireNonNull((Ref) Context.getValue("GroupRef"));

    // Preselect every consolidation scope found in the group's scope tree
    return Context.<FiCoActorApi>get(FiCoActorApi.class).consolidationScopeTree(NamedRef.of(groupRef)).thenDontWait(consolidationScopeTree -> {
      // Only payloads whose ref is a ConsolidationScopeRef are kept, and each is wrapped in a
      // WOptional before it is injected.
      consolidationScopeTree.nodes()
							.map(RNode::payload)
                              .filter(consolidationScope -> consolidationScope.getRef() instanceof ConsolidationScopeRef)
                              .map(WOptional::of)
                              .forEach(assistantModel.reportConsolidationScopes::inject);
    }).thenMap(() -> assistantModel);
  }

  @Override
  protected AssistantModel updateAssistantModel(AssistantModel assistantModel) {

    if (assistantModel instanceof LegacyInexAssistantModel) {
      assistantModel = ((LegacyInexAssistantModel) assistantModel).convertToInexAssistantModel();
    }

    // After any conversion, this cast assumes the model is an InexAssistantModel. Any other type
    // throws a ClassCastException.
    final InexAssistantModel inexAssistantModel = (InexAssistantModel) assistantModel;

    // A model at version 0.x is rebuilt, while one at 1.0 or later is returned unchanged.
    if (inexAssistantModel.getModelVersion().major() < 1) {
      final InexAssistantModel inexAssistantModelUpdated = new InexAssistantModel(AppVersionSupport.getAppVersion(this));
      inexAssistantModelUpdated.updateFrom(inexAssistantModel);
      return inexAssistantModelUpdated;
    }

    return inexAssistantModel;
  }
}

/*
 * Builds the initial model when the investment income assistant is installed. The model is stamped
 * with the app version and seeded with every consolidation scope of the current group. The group
 * ref comes from the ambient context and the scope tree from the FiCo actor API. The returned
 * promise completes with the model only after the tree has been walked. Updating an existing model
 * changes nothing.
 */
package com.calnolio.fi_app.investincomeelim_server.installation;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base_context.Context;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.collection.tree.RNode;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_integration.AppVersionSupport;
import com.calnolio.fi_app_shared.app.AbstractAssistantInstallationComponent;
import com.calnolio.fi_app_shared.assistant.AssistantModel;

import java.util.Objects;

/**
 * Installation component for investment income assistant.
 */
@EnhancedBySuperJava
public final class InvestIncomeInstallationComponent extends AbstractAssistantInstallationComponent
{

    /**
     * Fails fast with a NullPointerException when the context holds no GroupRef. The scope tree's
     * nodes can carry other refs, so only payloads whose ref is a ConsolidationScopeRef are
     * injected into the model.
     */
    @Override
    protected Promise<AssistantModel> createNewAssistantModel()
    {
        //Create and initialize the new assistant model:
        final InvestIncomeAssistantModel assistantModel = new InvestIncomeAssistantModel(AppVersionSupport.getAppVersion(this));

        //Add all consolidation scopes of the client to the assistant model:
        final NamedRef groupRef = NamedRef.of(Objects.requireNonNull((Ref) Context.getValue("GroupRef")));

        // thenDontWait runs the injection as a side effect on the tree, and thenMap replaces the
        // tree result with the populated model, so callers receive the model itself.
        return Context.get(FiCoActorApi.class)
                      .consolidationScopeTree(groupRef)
                      .thenDontWait(projectionTree -> projectionTree
                                            .nodes()
                                            .map(RNode::payload)
                                            .filter(namedRef -> namedRef.getRef() instanceof ConsolidationScopeRef)
                                            .map(WOptional::of)
                                            .forEach(assistantModel.reportConsolidationScopes::inject)
                                                     ).comment(InvestIncomeInstallationComponent.class, "createNewAssistantModel", "InvestIncomeInstallationComponent.java", 35)
                      .thenMap(() -> assistantModel);

    }

    /**
     * Returns the stored model as it is, without any migration.
     */
    @Override
    protected AssistantModel updateAssistantModel(final AssistantModel assistantModel)
    {
        return assistantModel;
    }

}

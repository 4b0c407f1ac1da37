// Plain stand-in for the host platform: the configuration model of an assistant node.
package com.calnolio.fi_app_shared.assistant;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.ValidationMessageCallback;
import com.calnolio.fi_app_integration.dto.Settings;

public interface AssistantModel {

    /** Copies every persisted setting from a model of the same class, then takes the hash baseline. */
    void updateFrom(AssistantModel other);

    Promise<Settings> toSettings(AssistantExecutionContext context);

    /** A null context means offline validation. */
    Promise<Void> validate(ValidationMessageCallback callback, AssistantConfigurationContext context);

    ISet<GenericIdentifiableRef> collectSovereignRefs();

    boolean hasChanged();

    ISet<Ref> getTargetAdjustmentLevelRefs();

    PeriodShift getPeriodShift();

    AppVersion getModelVersion();

    void groupChanged();
}

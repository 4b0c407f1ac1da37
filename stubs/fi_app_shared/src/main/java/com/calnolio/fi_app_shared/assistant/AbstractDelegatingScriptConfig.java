// Plain stand-in for the host platform: a script's view of the settings its model injected, plus the run parameters.
package com.calnolio.fi_app_shared.assistant;

import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app_integration.ScriptConfig;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;

import java.util.function.Supplier;

public abstract class AbstractDelegatingScriptConfig implements ScriptConfig {

    private final AssistantScriptConfig config;

    protected AbstractDelegatingScriptConfig(AssistantScriptConfig config) {
        this.config = config;
    }

    /** The value the model injected under this name, or null. */
    @SuppressWarnings("unchecked")
    protected <T> T value(String name) {
        return (T) config.settings.value(name);
    }

    /** The injected value, or the supplier's when there is none; the result type comes from the caller. */
    @SuppressWarnings("unchecked")
    protected <T> T valueOrDefault(String name, Supplier<?> defaultValue) {
        Object value = value(name);
        return (T) (value != null ? value : defaultValue.get());
    }

    protected void validateNotNullValue(String name, Supplier<String> context) {
        if (value(name) == null) {
            throw new IllegalStateException(context.get() + ": the setting '" + name + "' is missing");
        }
    }

    @Override
    public MonthOfYearInterval periodInterval() {
        return config.periodInterval;
    }

    @Override
    public DataLevelRef dataLevelRef() {
        return config.dataLevelRef;
    }

    @Override
    public GroupRef groupRef() {
        return config.groupRef;
    }

    @Override
    public MasterCapableRef masterCapableRef() {
        return config.masterCapableRef;
    }

    @Override
    public String assistantNodeName() {
        return config.assistantNodeName;
    }
}

// Plain stand-in for the host platform: base of the worker scripts: config, data APIs, posting, logging.
package com.calnolio.fi_app_shared.assistant;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.actor.underthehood.ActorApiContext;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.ReportContainer;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class ConsolidationWorker<C extends AbstractDelegatingScriptConfig> {

    /** Prints the progress lines of a script run. */
    public static final class ProcessLogger {

        private final String scriptName;

        ProcessLogger(String scriptName) {
            this.scriptName = scriptName;
        }

        public Promise<Void> logInfo(String message) {
            System.out.println("[" + scriptName + "] " + message);
            return Promise.okVoid();
        }
    }

    private final String scriptName;
    protected C config;
    protected FiBasisActorApi fiBasisActorApi = FiBasisActorApi.of(FiBasisActorApi.ADDRESS);
    protected FiCoActorApi fiCoActorApi = FiCoActorApi.of(FiCoActorApi.ADDRESS);
    protected final ProcessLogger processLogger;

    protected ConsolidationWorker(ActorAddress address, String scriptName) {
        this.scriptName = scriptName;
        this.processLogger = new ProcessLogger(scriptName);
    }

    protected abstract C createConfig(AssistantScriptConfig config);

    protected abstract Promise<AssistantExecutionResult> doExecute();

    /** Creates and validates the config, then runs the script; a thrown error becomes a failed result. */
    protected AbortablePromise<AssistantExecutionResult> executeAbortable(AssistantScriptConfig scriptConfig, String invocationId) {
        Promise<AssistantExecutionResult> result;
        try {
            config = createConfig(scriptConfig);
            config.validate(() -> scriptName + " '" + scriptConfig.assistantNodeName + "'");
            result = doExecute();
        } catch (RuntimeException e) {
            result = Promise.failed(Failure.error(e));
        }
        return new AbortablePromise<>(result);
    }

    /**
     * Saves the postings with their reports in the data store, replacing those of the same master first
     * when replaceExisting is set; resolves to one message per posting.
     */
    protected Promise<IList<TranslatableString>> post(RMap<Posting, ? extends RList<?>> postingsWithReports,
            MasterCapableRef masterRef, boolean replaceExisting) {
        if (replaceExisting) {
            FiDataStore.current().removePostings(masterRef);
        }
        IListBuilder<TranslatableString> messages = IListBuilder.of();
        for (RMap.Entry<Posting, ? extends RList<?>> entry : postingsWithReports) {
            List<ReportContainer> reports = new ArrayList<>();
            entry.value().forEach(report -> reports.add((ReportContainer) report));
            FiDataStore.current().postings.put(entry.key(), reports);
            messages.inject(TranslatableString.of("The posting '%s' has been saved.", entry.key().name));
        }
        return Promise.of(messages.build());
    }

    /** Removes the postings of this master; the scopes with blocking dependents in the store get their message. */
    protected Promise<IMap<ConsolidationScopeRef, TranslatableString>> killAllDependentElements(MasterCapableRef masterRef) {
        FiDataStore.current().removePostings(masterRef);
        IMapBuilder<ConsolidationScopeRef, TranslatableString> blocked = IMapBuilder.of();
        FiDataStore.current().blockingDependents.forEach((scope, message) -> blocked.inject(scope, TranslatableString.of(message)));
        return Promise.of(blocked.build());
    }

    protected static Promise<Void> okVoid() {
        return Promise.okVoid();
    }

    protected Promise<?> loadOperations(ActorApiContext apiContext) {
        return Promise.okVoid();
    }

    protected Promise<?> promiseOfAll(IList<Promise<Void>> promises) {
        return Promise.ofAll(promises).asVoid();
    }

    protected <T extends Throwable> T logBug(T error) {
        System.err.println("[" + scriptName + "] BUG: " + error);
        return error;
    }
}

/*
 * Runs the shift assistant. It reads the main ledger's category shift configurations and keeps
 * those whose owner kind (account or item) is enabled in the config. For each consolidation scope
 * it builds one posting that shifts balances. Per scope, a fresh ShiftAccountManager is filled
 * with queried base values, and the shift issues are applied deepest tree level first for every
 * month of the configured period; a non-empty posting is then queued in the shared postings
 * builder. Scopes that report a dependent-element message, or fail with a missing shift, yield
 * warnings instead of postings. The queued postings are later posted together, and the distinct
 * warnings are appended to the result.
 */
package com.calnolio.fi_app.shift_server.v1;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.IOptional;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.CustomFailureReason;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.ledger.LedgerRef;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_app.shift_server.v1._internal.ShiftAccountManager;
import com.calnolio.fi_app.shift_server.v1._internal.ShiftIssue;
import com.calnolio.fi_app.shift_server.v1._internal.ShiftIssueBuilder;
import com.calnolio.fi_app.shift_server.v1._internal.ShiftQueryResult;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftConfig;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.ConsolidationWorker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftScript extends ConsolidationWorker<ShiftConfig> implements AssistantWorkerApi {

    /**
     * Posting promises queued by shiftBalanceValues, one for each consolidation scope whose
     * posting is non-empty. doExecute builds this list only after the scope processing chain has
     * completed, then posts all of them in a single call.
     */
    private final IListBuilder<Promise<Posting>> postings = IListBuilder.of();

    public ShiftScript(ActorAddress actorAddress) {
        super(actorAddress, "ShiftScript");
    }

    @Override
    protected ShiftConfig createConfig(AssistantScriptConfig config) {
        return new ShiftConfig(config);
    }

    /**
     * Entry point required by AssistantWorkerApi; it hands the config and node instance ref to the
     * inherited executeAbortable.
     */
    public AbortablePromise<AssistantExecutionResult> execute(
        @NotNull AssistantScriptConfig config,
        String nodeInstanceRef
    ) {
        return executeAbortable(config, nodeInstanceRef);
    }

    @Override
    protected Promise<AssistantExecutionResult> doExecute() {

        // Order matters here: scope processing fills postings, so the postings list is built only
        // after the warnings have been unwrapped. Each posting is mapped to an empty list in the
        // map passed to post, against masterCapableRef.
        return processLogger
            .logInfo(AssistantsLocale.translate_en("Extracting shift configurations..."))
            .thenAwait(this::readMainLedger)
            .thenAwait(ledgerRef -> fiBasisActorApi.categoryApi()
                .lookUpCategoryShiftConfigurations(ledgerRef)
                .thenAwait(
                    configurations ->
                        processCategoryShiftConfigurations(ledgerRef, configurations)))
            .thenAwait(this::unwrapOptionalFailureMessage)
            // all collected postings are posted at once, the warnings are appended to the result
            .thenAwait(failureMessages ->
                Promise.ofAll(postings.build())
                    .thenAwait(list -> post(
                        list
                            .stream()
                            .map(posting -> RMap.Entry.of(posting, IList.of()))
                            .collect(IMap.collector()),
                        config.masterCapableRef(),
                        false))
                    .thenMap(result -> result.followedBy(failureMessages))
            )
            .thenMap(result -> AssistantExecutionResult.of(IList.ofAll(result), IList.of()));
    }


    @NotNull
    private Promise<List<IOptional<TranslatableString>>> processCategoryShiftConfigurations(
        @NotNull LedgerRef ledgerRef,
        @NotNull IList<CategoryShiftConfiguration> fetchedCategoryShiftConfigurations
    ) {
        // Keeps a configuration only when its owner kind is enabled. For example, with
        // considerAccountLevelShift true and considerItemLevelShift false, an AccountRef-owned
        // configuration is kept and an ItemRef-owned one is dropped. Owners of any other type are
        // always dropped.
        IList<CategoryShiftConfiguration> categoryShiftConfigurations =
            fetchedCategoryShiftConfigurations
                .filter(categoryShiftConfiguration ->
                    (config.considerAccountLevelShift()
                        && categoryShiftConfiguration.owner instanceof AccountRef) ||
                        (config.considerItemLevelShift()
                            && categoryShiftConfiguration.owner instanceof ItemRef))
                .collect(IList.collector());

        // With nothing to shift, no warnings are returned, and loading the tree, reading the
        // scopes and the dependent-element cleanup are all skipped.
        if (categoryShiftConfigurations.isEmpty()) {
            return Promise.of(Collections.emptyList());
        }

        // The tree is loaded before the scopes are read; processConsolidationScopes needs both.
        return loadAccountTree(ledgerRef).thenAwait(tree -> {
            return readConsolidationScopes().thenAwait(consolidationScopes ->
                processConsolidationScopes(categoryShiftConfigurations, tree, consolidationScopes));
        });
    }

    @NotNull
    private Promise<List<IOptional<TranslatableString>>> processConsolidationScopes(
        @NotNull IList<CategoryShiftConfiguration> categoryShiftConfigurations,
            RTree<NamedRef> tree,
            ISet<ConsolidationScope> consolidationScopes
    ) {
        assert !categoryShiftConfigurations.isEmpty()
            : "CategoryShiftConfigurations should not be empty at this place";

        // Levels are indexed once and shared by every scope.
        RMap<Ref, Integer> levelMap = indexAccountLevels(tree);

        // Dependent elements are removed first, giving one map entry per scope. Each entry then
        // starts its own chain, wrapped so that a missing-shift failure becomes a warning, and
        // Promise.ofAll gathers their results.
        return checkDependentElements(consolidationScopes)
            .thenAwait(dependentCategoryMap -> Promise
                .ofAll(dependentCategoryMap
                    .map(dependentCategoryEntry -> processConsolidationScope(
                        categoryShiftConfigurations,
                        tree,
                        levelMap,
                        dependentCategoryEntry))
                    .map(this::mapFailureToWarningMessage)
                    .collect(IList.collector())));
    }

    @NotNull
    private Promise<IOptional<TranslatableString>> processConsolidationScope(
        @NotNull IList<CategoryShiftConfiguration> categoryShiftConfigurations,
        @NotNull RTree<NamedRef> tree,
        @NotNull RMap<Ref, Integer> levelMap,
        @NotNull RMap.Entry<ConsolidationScope, IOptional<TranslatableString>> dependentCategoryEntry
    ) {
        // A scope that received a message from the dependent-element cleanup is not shifted; its
        // message is passed on as its warning.
        if (dependentCategoryEntry.value().isPresent()) {
            return Promise.of(IOptional.of(dependentCategoryEntry.value().get()));
        }
        // Each scope gets its own account manager, because base values are injected into it per
        // scope and cleared once that scope's posting is built. A successful shift yields an empty
        // optional, meaning no warning.
        ShiftAccountManager accountManager = new ShiftAccountManager();
        return getShiftIssues(accountManager, categoryShiftConfigurations, tree, levelMap)
            .thenAwait(issues -> shiftBalanceValues(
                dependentCategoryEntry.key(), issues, accountManager))
            .thenMap(unused -> IOptional.of());
    }

    @NotNull
    private Promise<IMap<ConsolidationScope, IOptional<TranslatableString>>>
    checkDependentElements(
        @NotNull ISet<ConsolidationScope> consolidationScopes
    ) {
        // Kills all dependent elements of masterCapableRef and gets back a map from scope ref to
        // message. Every given scope gets an entry: it holds the message when the scope's ref is a
        // key, and is empty otherwise. For example, scopes A and B with only A's ref in the map
        // give A with a message and B empty.
        return killAllDependentElements(config.masterCapableRef())
            .thenMap(stringMap -> {

                IMapBuilder<ConsolidationScope, IOptional<TranslatableString>>
                    dependencyMapBuilder = IMapBuilder.of();

                for (ConsolidationScope consolidationScope : consolidationScopes) {
                    if (stringMap.containsKey(consolidationScope.ref())) {
                        dependencyMapBuilder.inject(
                            consolidationScope,
                            IOptional.of(stringMap.get(consolidationScope.ref())));
                    } else {
                        dependencyMapBuilder.inject(
                            consolidationScope,
                            IOptional.of());
                    }
                }

                return dependencyMapBuilder.build();
            });
    }


    @NotNull
    private Promise<RTree<NamedRef>> loadAccountTree(
        @NotNull LedgerRef workspaceRef
    ) {
        return fiBasisActorApi.categoryApi().accountTree(workspaceRef);
    }

    /**
     * Maps each descendant's ref to its depth in the tree; getShiftIssues uses these depths to
     * order the issues.
     */
    private RMap<Ref, Integer> indexAccountLevels(@NotNull RTree<NamedRef> tree) {
        WMap<Ref, Integer> levelMap = WMap.of();
        tree.root().descendants().forEach(node -> {
            levelMap.inject(node.payload().getRef(), node.level());
        });
        return levelMap;
    }

    @NotNull
    private Promise<IList<ShiftIssue>> getShiftIssues(
        ShiftAccountManager accountManager,
        IList<CategoryShiftConfiguration> configurations,
        @NotNull RTree<NamedRef> tree,
        @NotNull RMap<Ref, Integer> levelMap
    ) {
        // Builds one issue per configuration. All issues share the scope's account manager and the
        // tree, and each owner's level is looked up in levelMap.
        return Promise.ofAll(
            configurations
                .map(configuration ->
                    ShiftIssueBuilder.of()
                        .categoryShiftConfig(configuration)
                        .level(levelMap.get(configuration.owner))
                        .categoryApi(fiBasisActorApi.categoryApi())
                        .accountManager(accountManager)
                        .generalLedgerTree(tree)
                        .build()
                )
                .collect(IList.collector())
        ).thenAwait(issueList -> {
            WList<ShiftIssue> shiftIssueList = WList.ofAll(JdkCollectionBridge.asYdkObjectIterable(issueList));
            // Sorts by level in descending order, so deeper owners are shifted before shallower
            // ones: issues at levels 1, 3 and 2 run in the order 3, 2, 1.
            shiftIssueList.sort(Comparator.comparing(ShiftIssue::getLevel).reversed());
            return Promise.of(shiftIssueList.collect(IList.collector()));
        });
    }

    private Promise<Void> shiftBalanceValues(
        final ConsolidationScope consolidationScope, IList<ShiftIssue> shiftIssues,
        ShiftAccountManager accountManager
    ) {
        final IListBuilder<Promise<Void>> voidPromises = IListBuilder.of();
        // The posting node name joins the assistant node name and the scope name; for example,
        // node "Shift" and scope "North" give "Shift (North)".
        String postingNode = String.format("%s (%s)", config.assistantNodeName(), consolidationScope.name);

        // Base values must be stored in the account manager before any issue is applied, so saving
        // them comes first in the chain.
        voidPromises.inject(saveShiftBaseValues(consolidationScope, accountManager)
            .thenAwait(() -> processLogger
                .logInfo(AssistantsLocale.translate_en("Processing posting '%s'...", consolidationScope.name)))
            .thenAwait(() -> {

                @NotNull Posting posting = new Posting(
                    postingNode,
                    null,
                    config.dataLevelRef(),
                    consolidationScope.ref(),
                    config.targetAdjustmentLevel(),
                    consolidationScope.defaultTransactionCurrencyRef,
                    config.masterCapableRef(),
                    false
                );

                // Each issue, taken in the level order set by getShiftIssues, writes its shifted
                // values into the same posting.
                for (ShiftIssue shiftIssue : shiftIssues) {
                    applyIssueToPosting(shiftIssue, posting, accountManager);
                }

                // Values are cleared only after every issue has used them for this posting.
                accountManager.clearValues();

                // Only a posting that still has content after strip is queued; an empty one adds
                // nothing to postings, and the scope completes without output.
                if (!posting.strip().isEmpty()) {
                    return processLogger
                        .logInfo(AssistantsLocale.translate_en("Creating postings...", consolidationScope.name))
                        .thenDontWait(() -> postings.inject(Promise.of(posting)));
                } else {
                    return okVoid();
                }
            })
        );

        return Promise.ofAll(voidPromises.build()).asVoid();
    }

    private void applyIssueToPosting(@NotNull ShiftIssue shiftIssue, Posting posting,
        ShiftAccountManager accountManager) {
        // Calls shiftValues once for each month of the configured interval, so with a three-month
        // interval each issue makes three calls.
        for (MonthOfYear period : config.periodInterval()) {
            shiftIssue.shiftValues(period, posting, accountManager);
        }
    }

    private Promise<Void> saveShiftBaseValues(
        @NotNull ConsolidationScope consolidationScope,
        @NotNull ShiftAccountManager accountManager) {
        return processLogger
            .logInfo(AssistantsLocale.translate_en(
                "Extracting base values...",
                IList.of(consolidationScope.name)))
            .thenAwait(() -> ShiftQueryResult
                .query(
                    config,
                    consolidationScope,
                    fiBasisActorApi.queryApi(),
                    accountManager)
                .thenAwait(shiftQueryResult -> {
                    // requireNonNull throws when the query returned no base-level saldo. Otherwise
                    // every value response is injected into the account manager as a base value
                    // for this scope.
                    Objects.requireNonNull(
                        shiftQueryResult.getConsolidationScopeBaseAdjustmentLevelElementSaldo())
                        .forEach(valueResponse ->
                            accountManager.injectBaseValue(valueResponse, config));
                    return okVoid();
                })
            );
    }

    private Promise<IListSet<ConsolidationScope>> readConsolidationScopes() {
        // The options limit the scopes to the configured group, using the configured filter mode
        // and scope refs.
        ConsolidationScopeRetrievalOptions.ConsolidationScopeRetrievalOptionsBuilder optionsBuilder =
            new ConsolidationScopeRetrievalOptions.ConsolidationScopeRetrievalOptionsBuilder()
                .groupRef(config.groupRef())
                .filterMode(config.filterConsolidationScope())
                .consolidationScopeRefs(config.consolidationScopeRefs());

        return processLogger
            .logInfo(AssistantsLocale.translate_en("Retrieving consolidation areas..."))
            .thenAwait(() -> fiCoActorApi.consolidationScopeListSet(optionsBuilder.build()));
    }

    private Promise<LedgerRef> readMainLedger() {
        // Takes the first ledger returned when listing workspaces that include main ledgers.
        return fiBasisActorApi.ledgerApi().workspaceList(
            WorkspaceRetrievalOptions.of().includeMainLedgers().build()
        ).thenMap(ledgerRefs ->
            ledgerRefs.first());
    }

    private Promise<IOptional<TranslatableString>> mapFailureToWarningMessage(
        Promise<IOptional<TranslatableString>> iOptionalPromise) {

        return iOptionalPromise
            .catchThenAwait(failure -> {
                // Only a missing credit/debit shift is turned into a warning, so it shows up in
                // the result instead of as a failure; every other failure is passed on unchanged.
                if (failure.reason() == CustomFailureReason.NO_CREDIT_DEBIT_SHIFT_FOUND) {
                    return Promise.of(IOptional.of(TranslatableString.of(
                        "Category shift information not found!")));
                } else {
                    return Promise.<IOptional<TranslatableString>>failed(failure);
                }
            });
    }

    @NotNull
    private Promise<IList<TranslatableString>> unwrapOptionalFailureMessage(
        List<IOptional<TranslatableString>> list) {

        // Drops empty optionals and repeated messages, so three scopes that all report the same
        // missing-shift warning give a single entry.
        return Promise.of(
            JdkCollectionBridge
                .asYdkObjectIterable(list)
                .filter(ROptional::isPresent)
                .map(ROptional::get)
                .distinct()
                .collect(IList.collector()));
    }

}

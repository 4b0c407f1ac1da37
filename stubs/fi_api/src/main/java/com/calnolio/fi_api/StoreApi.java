// Plain stand-in for the host platform: the fi services, answering from FiDataStore.current().
package com.calnolio.fi_api;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accountinginfo.AccountingInfo;
import com.calnolio.fi_api.accountinginfo.AccountingInfoPair;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElement;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroup;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.category.Account;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.Item;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.CustomFailureReason;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.NamedRefApi;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.currency.CurrencyApi;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.currency.ReportingCurrency;
import com.calnolio.fi_api.data_level.DataLevel;
import com.calnolio.fi_api.data_level.DataLevelApi;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.ConsolidationDimensionElementHistory;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationDimensionHistory;
import com.calnolio.fi_api.group.ConsolidationDimensionRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeHistory;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitHistory;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.DirectConsolidationScopeHistory;
import com.calnolio.fi_api.group.GroupHistory;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.ledger.LedgerRef;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.lock.LockApi;
import com.calnolio.fi_api.partner.PartnerApi;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.quota.DirectQuotaInfo;
import com.calnolio.fi_api.transaction_type.TransactionType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeCategoryRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.query.PartnerSplitup;
import com.calnolio.fi_api.values.query.Query;
import com.calnolio.fi_api.values.query.QueryApi;
import com.calnolio.fi_api.values.query.QueryResult;
import com.calnolio.fi_api.values.query.ValueResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

import static com.calnolio.fi_api.group.ConsolidationUnitHistory.time;

/** Every answer is computed afresh from the store installed at the time of the call. */
final class StoreApi implements FiBasisActorApi, FiCoActorApi, CategoryApi, LedgerApi, QueryApi, TransactionTypeApi,
        AdjustmentLevelElementApi, CurrencyApi, DataLevelApi, LockApi, NamedRefApi {

    private static FiDataStore store() {
        return FiDataStore.current();
    }

    /** The supplier's value, or a failed promise if it throws. */
    private static <T> Promise<T> answer(Supplier<T> supplier) {
        try {
            return Promise.of(supplier.get());
        } catch (RuntimeException e) {
            return Promise.failed(Failure.error(e));
        }
    }

    private static <T> T known(T data, Ref ref) {
        if (data == null) {
            throw new NoSuchElementException("Unknown " + ref);
        }
        return data;
    }

    // ---- FiBasisActorApi

    @Override
    public CategoryApi categoryApi() {
        return this;
    }

    @Override
    public LedgerApi ledgerApi() {
        return this;
    }

    @Override
    public QueryApi queryApi() {
        return this;
    }

    @Override
    public TransactionTypeApi transactionTypeApi() {
        return this;
    }

    @Override
    public AdjustmentLevelElementApi adjustmentLevelElementApi() {
        return this;
    }

    @Override
    public CurrencyApi currencyApi() {
        return this;
    }

    @Override
    public DataLevelApi dataLevelApi() {
        return this;
    }

    @Override
    public LockApi lockApi() {
        return this;
    }

    @Override
    public NamedRefApi namedRefApi() {
        return this;
    }

    // ---- FiCoActorApi

    @Override
    public Promise<ConsolidationScope> lookupConsolidationScope(ConsolidationScopeRef scope) {
        return answer(() -> scope(scope));
    }

    @Override
    public Promise<IList<ConsolidationUnit>> lookupConsolidationUnits(ConsolidationScopeRef scope) {
        return answer(() -> IList.ofAll(known(store().scopes.get(scope), scope).units().stream()
                .map(store().units::get).toList()));
    }

    @Override
    public Promise<ConsolidationUnit> lookupConsolidationUnit(ConsolidationUnitRef unit) {
        return answer(() -> known(store().units.get(unit), unit));
    }

    @Override
    public Promise<DirectConsolidationScopeHistory> directConsolidationScopeHistory(GroupHistoryRetrievalOptions options) {
        return answer(() -> new DirectConsolidationScopeHistory(scopeHistories(options)));
    }

    @Override
    public Promise<GroupHistory> groupHistory(GroupHistoryRetrievalOptions options) {
        return answer(() -> {
            IMap<ConsolidationScopeRef, ConsolidationScopeHistory> scopes = scopeHistories(options);
            IMapBuilder<ConsolidationDimensionRef, ConsolidationDimensionHistory> dimensions = IMapBuilder.of();
            scopes.keys().forEach(scope -> dimensions.inject(store().scopes.get(scope).dimension(), dimensionHistory()));
            return new GroupHistory(scopes, dimensions.build(), new ArrayList<>(store().units.values()));
        });
    }

    @Override
    public Promise<IListSet<ConsolidationScope>> consolidationScopeListSet(ConsolidationScopeRetrievalOptions options) {
        return answer(() -> IListSet.ofAll(store().scopes.keySet().stream()
                .filter(scope -> store().scopes.get(scope).group().equals(options.groupRef)
                        && selected(options.filterMode, options.consolidationScopeRefs, scope))
                .map(this::scope).toList()));
    }

    @Override
    public Promise<RTree<NamedRef>> consolidationScopeTree(NamedRef groupNamedRef) {
        NamedRefTree tree = new NamedRefTree(groupNamedRef);
        store().scopes.forEach((scope, data) -> {
            if (data.group().equals(groupNamedRef.getRef())) {
                tree.root.add(NamedRef.of(scope));
            }
        });
        return Promise.of(tree);
    }

    private ConsolidationScope scope(ConsolidationScopeRef ref) {
        FiDataStore.ScopeData data = known(store().scopes.get(ref), ref);
        Map<PartnerItemRef, List<ConsolidationUnitRef>> unitsByPartner = new LinkedHashMap<>();
        for (ConsolidationUnitRef unit : data.units()) {
            PartnerItemRef partner = store().units.get(unit).partnerItemRef;
            if (partner != null) {
                unitsByPartner.computeIfAbsent(partner, p -> new ArrayList<>()).add(unit);
            }
        }
        IMapBuilder<PartnerItemRef, IList<ConsolidationUnitRef>> partnerUnits = IMapBuilder.of();
        unitsByPartner.forEach((partner, units) -> partnerUnits.inject(partner, IList.ofAll(units)));
        return new ConsolidationScope(ref, ref.toString(), data.currency(),
                MonthOfYear.of(2000, data.fiscalYearStart()).calendarMonth(), partnerUnits.build(),
                data.units().isEmpty() ? null : data.units().get(0), data.dimension());
    }

    /** The group's scopes with the histories of their selected units; scopes without such units are left out. */
    private IMap<ConsolidationScopeRef, ConsolidationScopeHistory> scopeHistories(GroupHistoryRetrievalOptions options) {
        IMapBuilder<ConsolidationScopeRef, ConsolidationScopeHistory> histories = IMapBuilder.of();
        store().scopes.forEach((scope, data) -> {
            IMapBuilder<ConsolidationUnitRef, ConsolidationUnitHistory> units = IMapBuilder.of();
            data.units().stream().filter(unit -> selected(options.filterMode, options.consolidationUnitRefs, unit))
                    .forEach(unit -> units.inject(unit, unitHistory(unit)));
            IMap<ConsolidationUnitRef, ConsolidationUnitHistory> unitHistories = units.build();
            if (data.group().equals(options.groupRef) && !unitHistories.isEmpty()) {
                histories.inject(scope, new ConsolidationScopeHistory(scope, unitHistories));
            }
        });
        return histories.build();
    }

    /** ALL (or no mode) keeps every ref, EXCLUDE drops the listed refs, INCLUDE keeps only them. */
    private static boolean selected(Enum<?> mode, IListSet<?> listed, Object ref) {
        if (mode == null || mode.name().equals("ALL")) {
            return true;
        }
        return mode.name().equals("EXCLUDE") != (listed != null && listed.contains(ref));
    }

    private ConsolidationUnitHistory unitHistory(ConsolidationUnitRef unit) {
        NavigableMap<Long, AccountingInfoPair> changes = new TreeMap<>();
        AccountingInfo before = AccountingInfo.NONE;
        for (FiDataStore.AccountingChange change : store().accountingChanges.stream().filter(c -> c.unit().equals(unit))
                .sorted(Comparator.comparingLong(c -> time(c.month(), c.moment()))).toList()) {
            changes.put(time(change.month(), change.moment()), new AccountingInfoPair(change.moment(), before, change.info()));
            before = change.info();
        }
        return new ConsolidationUnitHistory(changes);
    }

    /** The shareholdings of every element, as they stand after each change. */
    private ConsolidationDimensionHistory dimensionHistory() {
        Map<ConsolidationDimensionElementRef, Map<ConsolidationDimensionElementRef, Double>> holdings = new HashMap<>();
        Map<ConsolidationDimensionElementRef, NavigableMap<Long, DirectQuotaInfo>> snapshots = new LinkedHashMap<>();
        store().quotaChanges.stream().sorted(Comparator.comparingLong(c -> time(c.month(), c.moment()))).forEach(change -> {
            Map<ConsolidationDimensionElementRef, Double> quotas = holdings.computeIfAbsent(change.held(), e -> new LinkedHashMap<>());
            quotas.put(change.shareholder(), change.quota());
            snapshots.computeIfAbsent(change.held(), e -> new TreeMap<>())
                    .put(time(change.month(), change.moment()), new DirectQuotaInfo(new LinkedHashMap<>(quotas)));
        });
        IMapBuilder<ConsolidationDimensionElementRef, ConsolidationDimensionElementHistory> elements = IMapBuilder.of();
        snapshots.forEach((element, quotas) -> elements.inject(element, new ConsolidationDimensionElementHistory(quotas)));
        return new ConsolidationDimensionHistory(elements.build());
    }

    // ---- CategoryApi

    @Override
    public Promise<IList<CategoryShiftConfiguration>> lookUpCategoryShiftConfigurations(LedgerRef ledger) {
        return answer(() -> IList.ofAll(store().shiftConfigurations.values().stream()
                .filter(configuration -> store().categories.get(configuration.owner).ledger().equals(ledger)).toList()));
    }

    @Override
    public Promise<RTree<NamedRef>> accountTree(LedgerRef ledger) {
        return answer(() -> {
            known(store().ledgers.get(ledger), ledger);
            NamedRefTree tree = new NamedRefTree(NamedRef.of(ledger));
            store().categories.forEach((category, data) -> {
                if (data.ledger().equals(ledger) && data.parent() == null) {
                    addCategory(tree.root, category);
                }
            });
            return tree;
        });
    }

    private void addCategory(NamedRefTree.Node parent, CategoryRef category) {
        NamedRefTree.Node node = parent.add(NamedRef.of(category));
        store().categories.get(category).children().forEach(child -> addCategory(node, child));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Category> Promise<C> lookupItem(ItemRef item) {
        return answer(() -> (C) category(item));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Category> Promise<C> lookupAccount(AccountRef account) {
        return answer(() -> (C) category(account));
    }

    private Category category(CategoryRef ref) {
        FiDataStore.CategoryData data = known(store().categories.get(ref), ref);
        CategoryShiftConfiguration shift = store().shiftConfigurations.get(ref);
        if (ref instanceof ItemRef) {
            return new Item(ref.toString(), (ItemRef) ref, data.debitCredit(), data.periodType(), shift,
                    IList.ofAll(data.children()));
        }
        return new Account(ref.toString(), (AccountRef) ref, data.debitCredit(), data.periodType(), data.dataType(), shift,
                data.decimals());
    }

    @Override
    public Promise<ISet<CategoryRef>> childCategoriesOf(ItemRef item) {
        return answer(() -> {
            List<CategoryRef> below = new ArrayList<>();
            collectBelow(item, below);
            return below.stream().collect(ISet.collector());
        });
    }

    private void collectBelow(CategoryRef category, List<CategoryRef> below) {
        for (CategoryRef child : known(store().categories.get(category), category).children()) {
            below.add(child);
            collectBelow(child, below);
        }
    }

    @Override
    public Promise<TransactionTypeCategoryRef> transactionTypeCategoryRefForAccount(CategoryRef category) {
        return answer(() -> {
            known(store().categories.get(category), category);
            return store().categoryTransactionTypeCategories.get(category);
        });
    }

    // ---- LedgerApi, TransactionTypeApi, AdjustmentLevelElementApi, CurrencyApi, DataLevelApi

    @Override
    public Promise<IList<LedgerRef>> workspaceList(WorkspaceRetrievalOptions options) {
        return answer(() -> IList.ofAll(store().ledgers.entrySet().stream().filter(ledger -> switch (ledger.getValue()) {
            case MAIN -> options.mainLedgers;
            case SUB -> options.subledgers;
            case STATISTIC -> options.statisticBooks;
        }).map(Map.Entry::getKey).toList()));
    }

    @Override
    public Promise<TransactionType> lookupTransactionType(TransactionTypeRef transactionType) {
        return answer(() -> {
            if (!store().transactionTypes.containsKey(transactionType)) {
                throw new NoSuchElementException("Unknown " + transactionType);
            }
            return new TransactionType(store().transactionTypes.get(transactionType));
        });
    }

    @Override
    public Promise<AdjustmentLevelElement> lookupAdjustmentLevelElement(AdjustmentLevelElementRef element) {
        return answer(() -> {
            Set<AdjustmentLevelElementRef> included = levelsOf(element);
            included.remove(element);
            return element instanceof AdjustmentLevelGroupRef
                    ? new AdjustmentLevelGroup((AdjustmentLevelGroupRef) element, element.toString(), included)
                    : new AdjustmentLevelElement(element, element.toString());
        });
    }

    /** The element and everything it includes, at any depth. */
    private Set<AdjustmentLevelElementRef> levelsOf(AdjustmentLevelElementRef element) {
        Set<AdjustmentLevelElementRef> levels = new HashSet<>();
        levels.add(element);
        known(store().adjustmentLevels.get(element), element).forEach(included -> levels.addAll(levelsOf(included)));
        return levels;
    }

    @Override
    public Promise<ReportingCurrency> lookupReportingCurrency(CurrencyRef currency) {
        return answer(() -> new ReportingCurrency(known(store().currencies.get(currency), currency)));
    }

    @Override
    public Promise<DataLevel> lookupDataLevel(DataLevelRef dataLevel) {
        return answer(() -> new DataLevel(known(store().dataLevels.get(dataLevel), dataLevel)));
    }

    // ---- QueryApi

    @Override
    public Promise<QueryResult> execute(Query query) {
        if (store().scopesWithoutAuditTrail.contains(query.valueHolder)) {
            return Promise.failed(Failure.ofReason(CustomFailureReason.NO_AUDIT_TRAIL,
                    "The consolidation scope '" + query.valueHolder + "' has no audit trail."));
        }
        return answer(() -> {
            Map<String, QueryResult.SubResult> results = new LinkedHashMap<>();
            for (Query.SubQuery sub : query.subQueries) {
                results.put(sub.key, new QueryResult.SubResult(IList.ofAll(rows(query, sub))));
            }
            return new QueryResult(results);
        });
    }

    /**
     * Sums the stored movements per (account, unit, partner, transaction type) for the sub-query's accounts
     * (items expanded), the value holder's units and the adjustment level (a group sums its levels). Movements
     * before the first month form the opening balance; later months are left out.
     */
    private List<ValueResponse> rows(Query query, Query.SubQuery sub) {
        Set<AccountRef> accounts = new LinkedHashSet<>();
        sub.categories.forEach(category -> collectAccounts(category, accounts));
        Set<AdjustmentLevelElementRef> levels = levelsOf(sub.adjustmentLevel);
        List<ConsolidationUnitRef> units = query.valueHolder instanceof ConsolidationScopeRef
                ? known(store().scopes.get(query.valueHolder), query.valueHolder).units()
                : List.of((ConsolidationUnitRef) query.valueHolder);
        boolean balance = sub.transactionType.equals(TransactionTypeApi.querySaldo());
        boolean everyType = balance || sub.transactionType.equals(TransactionTypeApi.queryVZ());
        PartnerItemRef sumPartner = query.partnerRef != null ? query.partnerRef : PartnerApi.partnerItemDefaultRef();
        MonthOfYear first = query.periods.first();
        Map<List<Ref>, ValueResponse> rows = new LinkedHashMap<>();
        Map<List<Ref>, Long> openings = new HashMap<>();
        for (FiDataStore.Value value : store().values) {
            if (!Objects.equals(value.dataLevel(), query.dataLevel) || !accounts.contains(value.account())
                    || !units.contains(value.unit()) || !levels.contains(value.level())
                    || !everyType && !value.transactionType().equals(sub.transactionType)
                    || value.month().isAfter(query.periods.last())) {
                continue;
            }
            PartnerItemRef partner = query.partnerSplitup == PartnerSplitup.NONE ? sumPartner : value.partner();
            TransactionTypeRef type = balance ? sub.transactionType : value.transactionType();
            List<Ref> key = List.of(value.account(), value.unit(), partner, type);
            ValueResponse row = rows.computeIfAbsent(key,
                    k -> new ValueResponse(value.account(), value.unit(), partner, type, new PeriodValues()));
            if (value.month().isBefore(first)) {
                openings.merge(key, value.amount(), Long::sum);
            } else {
                row.values.add(value.month(), value.amount());
            }
        }
        openings.forEach((key, opening) -> rows.get(key).values.setStartBalance(first.previous(), opening));
        return new ArrayList<>(rows.values());
    }

    private void collectAccounts(CategoryRef category, Set<AccountRef> accounts) {
        if (category instanceof AccountRef) {
            accounts.add((AccountRef) category);
        } else {
            known(store().categories.get(category), category).children().forEach(child -> collectAccounts(child, accounts));
        }
    }
}

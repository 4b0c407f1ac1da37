// Plain stand-in for the host platform: base of the report generators: configuration, overview and report data.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.sugar.Checks;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.category.Account;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_report.RelationRowLabel;
import com.calnolio.fi_report.Report;
import com.calnolio.fi_report.ReportBuilder;
import com.calnolio.fi_report.TableBuilder;
import com.calnolio.fi_report.Timeframe;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class ReportGenerator {

    private record Cell(ConsolidationUnitRef unit, PartnerItemRef partner, CategoryRef account) {
    }

    protected CombinationType type;
    protected Posting posting;
    protected FiBasisActorApi fiBasisActorApi;
    private FiCoActorApi fiCoActorApi;
    private GroupRef groupRef;
    private ObjectIterable<AccountRef> differenceAccounts = IList.of();
    private GroupHistoryRetrievalOptions.FilterMode unitFilter = GroupHistoryRetrievalOptions.FilterMode.ALL;
    private IListSet<ConsolidationUnitRef> unitFilterRefs = IListSet.ofAll(IList.of());
    private ConsolidationScope consolidationScope;
    private ConsolidationScopeRef scopeRef;
    private DataLevelRef dataLevelRef;
    private AdjustmentLevelElementRef baseRef;
    private AdjustmentLevelRef targetRef;
    private MonthOfYearInterval periods;
    private String description;
    private IList<ValueResponse> ytdValues;
    private Timeframe timeframe;
    private final WMap<ConsolidationUnitRef, ConsolidationUnit> units = WMap.of();
    private final Map<Cell, Long> amounts = new LinkedHashMap<>();
    private final Map<CategoryRef, String> accountNames = new HashMap<>();

    public abstract Promise<Report> buildReport(Timeframe timeframe);

    public ReportGenerator differenceAccounts(ObjectIterable<AccountRef> accounts) {
        differenceAccounts = accounts;
        return this;
    }

    public ReportGenerator groupRef(GroupRef groupRef) {
        this.groupRef = groupRef;
        return this;
    }

    public ReportGenerator fiBasisActorApi(FiBasisActorApi api) {
        fiBasisActorApi = api;
        return this;
    }

    public ReportGenerator fiCoActorApi(FiCoActorApi api) {
        fiCoActorApi = api;
        return this;
    }

    public ReportGenerator combinationType(CombinationType type) {
        this.type = type;
        return this;
    }

    public ReportGenerator consolidationUnitFilter(GroupHistoryRetrievalOptions.FilterMode mode) {
        unitFilter = mode;
        return this;
    }

    public ReportGenerator consolidationUnitRefsForFiltering(IListSet<ConsolidationUnitRef> refs) {
        unitFilterRefs = refs;
        return this;
    }

    public ReportGenerator consolidationScope(ConsolidationScope scope) {
        consolidationScope = scope;
        return this;
    }

    public void setOverview(ConsolidationScopeRef scopeRef, DataLevelRef dataLevelRef, AdjustmentLevelElementRef baseRef,
            AdjustmentLevelRef targetRef, MonthOfYearInterval periods, String description) {
        this.scopeRef = scopeRef;
        this.dataLevelRef = dataLevelRef;
        this.baseRef = baseRef;
        this.targetRef = targetRef;
        this.periods = periods;
        this.description = description;
    }

    public void posting(Posting posting) {
        this.posting = posting;
    }

    public void ytdReportValueResponses(IList<ValueResponse> values) {
        ytdValues = values;
    }

    protected void validate() {
        Checks.checkStateNotNull(groupRef, "Group not set!");
        Checks.checkStateNotNull(fiBasisActorApi, "FiBasisActorApi not set!");
        Checks.checkStateNotNull(fiCoActorApi, "FiCoActorApi not set!");
        Checks.checkStateNotNull(type, "Combination type not set!");
        Checks.checkStateNotNull(consolidationScope, "Consolidation scope not set!");
        Checks.checkStateNotNull(scopeRef, "Overview not set!");
        Checks.checkStateNotNull(timeframe, "Timeframe not set!");
        Checks.checkState(timeframe != Timeframe.YTD || ytdValues != null, "YTD reports need the YTD values!");
    }

    /** Resets the state of the last build. */
    protected void clear() {
        timeframe = null;
        amounts.clear();
    }

    protected void timeframe(Timeframe timeframe) {
        this.timeframe = timeframe;
    }

    protected Timeframe timeframe() {
        return timeframe;
    }

    protected String getUserName() {
        return System.getProperty("user.name");
    }

    protected String description() {
        return description;
    }

    protected ObjectIterable<AccountRef> differenceAccounts() {
        return differenceAccounts;
    }

    protected RMap<ConsolidationUnitRef, ConsolidationUnit> consolidationUnitMap() {
        return units;
    }

    /** Writes the overview and loads the units of the consolidation scope. */
    protected Promise<Void> prepareGeneralReportData(ReportBuilder builder) {
        var levels = fiBasisActorApi.adjustmentLevelElementApi();
        return levels.lookupAdjustmentLevelElement(baseRef)
                .thenAwait(base -> levels.lookupAdjustmentLevelElement(targetRef).thenDontWait(target -> builder
                        .overview("Consolidation area", consolidationScope.name)
                        .overview("Data level", dataLevelRef)
                        .overview("Base", base.name)
                        .overview("Target", target.name)
                        .overview("Period", periods.first() + " - " + periods.last())
                        .overview("Timeframe", timeframe)))
                .thenAwait(() -> fiCoActorApi.lookupConsolidationUnits(scopeRef))
                .thenDontWait(scopeUnits -> {
                    units.clear();
                    scopeUnits.forEach(unit -> units.inject(unit.ref(), unit));
                });
    }

    /** Sums the posting lines (a YTD report may have no posting) and for YTD the values before the period, per unit, partner and account. */
    protected Promise<Void> prepareReportData() {
        amounts.clear();
        if (timeframe == Timeframe.YTD) {
            for (ValueResponse response : ytdValues) {
                add(new Cell(response.financialValueHolderRef, response.partnerRef, response.categoryRef), sum(response.values));
            }
        }
        for (PostingBlock block : posting == null ? IList.<PostingBlock>of() : posting.blocks().values()) {
            for (RMap.Entry<PostingLine.Key, PostingLine> line : block.lineLookup()) {
                PostingLine.Key key = line.key();
                add(new Cell((ConsolidationUnitRef) key.accountingUnitRef, key.partnerItemRef, key.categoryRef), sum(line.value().values()));
            }
        }
        IListBuilder<Promise<Void>> lookups = IListBuilder.of();
        lookups.inject(Promise.okVoid());
        for (Cell cell : amounts.keySet()) {
            CategoryRef account = cell.account();
            if (!accountNames.containsKey(account)) {
                accountNames.put(account, account.toString());
                lookups.inject(fiBasisActorApi.categoryApi().lookupAccount((AccountRef) account)
                        .thenDontWait(found -> accountNames.put(account, found.name)));
            }
        }
        return Promise.ofAll(lookups.build()).asVoid();
    }

    private void add(Cell cell, long amount) {
        amounts.merge(cell, amount, Long::sum);
    }

    private static long sum(PeriodValues values) {
        long sum = 0;
        for (RMap.Entry<MonthOfYear, Long> value : values) {
            sum += value.value();
        }
        return sum;
    }

    protected ObjectIterable<ReportDataKey> allKeys() {
        Set<ReportDataKey> keys = new LinkedHashSet<>();
        for (Cell cell : amounts.keySet()) {
            ConsolidationUnit unit = units.get(cell.unit());
            if (unit != null) {
                keys.add(new ReportDataKey(unit, partnerUnit(cell.partner())));
            }
        }
        return IList.ofAll(keys);
    }

    private ConsolidationUnit partnerUnit(PartnerItemRef partner) {
        IList<ConsolidationUnitRef> partnerUnits = consolidationScope.partnerToConsolidationUnitRefs.getOrNull(partner);
        return partnerUnits == null || partnerUnits.isEmpty() ? null : units.get(partnerUnits.first());
    }

    /** True when the unit filter leaves out either unit of the pair. */
    protected boolean isCombinationFilteredOut(ConsolidationUnit seller, ConsolidationUnit buyer) {
        boolean sellerListed = unitFilterRefs.contains(seller.ref());
        boolean buyerListed = unitFilterRefs.contains(buyer.ref());
        if (unitFilter == GroupHistoryRetrievalOptions.FilterMode.ALL) {
            return false;
        }
        if (unitFilter == GroupHistoryRetrievalOptions.FilterMode.EXCLUDE) {
            return sellerListed || buyerListed;
        }
        return !(sellerListed && buyerListed);
    }

    /** One row per account (in the given order) that the unit has values for against the partner item. */
    protected IList<AccountRow> buildAccountRows(ConsolidationUnit unit, PartnerItemRef partnerItemRef, WList<AccountRef> accounts) {
        IListBuilder<AccountRow> rows = IListBuilder.of();
        Set<AccountRef> done = new LinkedHashSet<>();
        for (AccountRef account : accounts) {
            Long amount = amounts.get(new Cell(unit.ref(), partnerItemRef, account));
            if (done.add(account) && amount != null) {
                rows.inject(new AccountRow(accountNames.get(account), amount));
            }
        }
        return rows.build();
    }

    /** The block's lines on the given accounts, summed per account and grouped by unit. */
    protected RMap<ConsolidationUnitRef, IListBuilder<AccountRow>> buildAccountRows(PostingBlock block, IListSet<Account> allAccounts) {
        Map<CategoryRef, Account> accountsByRef = new HashMap<>();
        allAccounts.forEach(account -> accountsByRef.put(account.ref(), account));
        Map<ConsolidationUnitRef, Map<Account, Long>> sums = new LinkedHashMap<>();
        for (RMap.Entry<PostingLine.Key, PostingLine> line : block.lineLookup()) {
            Account account = accountsByRef.get(line.key().categoryRef);
            if (account != null) {
                sums.computeIfAbsent((ConsolidationUnitRef) line.key().accountingUnitRef, unit -> new LinkedHashMap<>())
                        .merge(account, sum(line.value().values()), Long::sum);
            }
        }
        WMap<ConsolidationUnitRef, IListBuilder<AccountRow>> rows = WMap.of();
        sums.forEach((unit, accountSums) -> {
            IListBuilder<AccountRow> unitRows = rows.presentReturningValue(unit, IListBuilder::of);
            accountSums.forEach((account, amount) -> unitRows.inject(new AccountRow(account.name, amount)));
        });
        return rows;
    }

    protected ConsolidationRow buildConsolidationRow(NamedRef unit, IList<AccountRow> rows) {
        return new ConsolidationRow(unit.name(), total(rows));
    }

    protected void addRelationRow(TableBuilder table, RelationRowLabel label, IList<AccountRow> rows) {
        table.addRow(0, label.toString(), total(rows));
    }

    private static long total(IList<AccountRow> rows) {
        long total = 0;
        for (AccountRow row : rows) {
            total += row.amount;
        }
        return total;
    }
}

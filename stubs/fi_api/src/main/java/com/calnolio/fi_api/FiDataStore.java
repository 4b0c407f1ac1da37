// Plain stand-in for the host platform: the in-memory consolidation data behind FiBasisActorApi and FiCoActorApi.
package com.calnolio.fi_api;

import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.accountinginfo.AccountingInfo;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category.DataType;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationDimensionRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.LedgerRef;
import com.calnolio.fi_api.partner.PartnerApi;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeCategoryRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.ReportContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Population. Every record has a code, unique across all kinds, which is also its display name; a
 * String parameter names an earlier record by its code (null where marked optional).
 * <pre>
 * group(code)                                                          -> GroupRef
 * dataLevel(code, firstMonth, lastMonth)                               -> DataLevelRef
 * currency(code, decimalDigits)                                        -> CurrencyRef
 * ledger(code, LedgerKind)                                             -> LedgerRef
 * item(code, ledger, parentItem?, DebitCreditType, PeriodType)         -> ItemRef
 * account(code, ledger, parentItem?, DebitCreditType, PeriodType)      -> AccountRef
 * statisticalAccount(code, ledger, parentItem?, DataType, decimals)    -> AccountRef
 * transactionType(code, transactionTypeCategory?)                      -> TransactionTypeRef
 * categoryTransactionTypeCategory(category, transactionTypeCategory)
 * shiftConfiguration(owner, DebitCreditType, contraItem?, targetAccountDebit, targetAccountCredit,
 *     debitCategoryDebitType, debitCategoryCreditType, creditCategoryDebitType, creditCategoryCreditType)
 * adjustmentLevel(code, consolidatable)                                -> AdjustmentLevelRef
 * adjustmentLevelGroup(code, consolidatable, includedElement...)       -> AdjustmentLevelGroupRef
 * scope(code, group, currency, fiscalYearStartMonth, dimension)        -> ConsolidationScopeRef
 * unit(code, scope, element, partnerItem?)                             -> ConsolidationUnitRef
 * accountingChange(unit, month, Moment, AccountingMethod, quota)       (the unit's method from that moment on)
 * directQuota(heldElement, shareholderElement, month, Moment, quota)   (the holding from that moment on)
 * value(dataLevel, unit, account, partnerItem, transactionType, adjustmentLevel, month, amount)
 * noAuditTrail(scope)                                                  (queries of the scope's values fail)
 * masterCapable(code)                                                  -> MasterCapableRef
 * </pre>
 * Partner items, dimension elements, dimensions and transaction type categories are created on first
 * use. Predefined: partner item "-" (no partner) and transaction type "default". A scope's first unit
 * is its default unit. Amounts are movements in minor units; a quota is a fraction (0.8).
 * Lookup: ref(code), namedRef(code), refs(type). The worker records its postings in {@link #postings}.
 */
public final class FiDataStore {
    private static FiDataStore current = new FiDataStore();

    /** The postings the worker posted, in order, each with its reports. */
    public final Map<Posting, List<ReportContainer>> postings = new LinkedHashMap<>();
    /** Scopes whose elements depend on postings and block their removal, with the message to report. */
    public final Map<ConsolidationScopeRef, String> blockingDependents = new LinkedHashMap<>();

    final Map<String, GenericIdentifiableRef> refs = new LinkedHashMap<>();
    final Map<DataLevelRef, MonthOfYearInterval> dataLevels = new LinkedHashMap<>();
    final Map<CurrencyRef, Integer> currencies = new LinkedHashMap<>();
    final Map<LedgerRef, LedgerKind> ledgers = new LinkedHashMap<>();
    final Map<CategoryRef, CategoryData> categories = new LinkedHashMap<>();
    final Map<CategoryRef, TransactionTypeCategoryRef> categoryTransactionTypeCategories = new LinkedHashMap<>();
    final Map<CategoryRef, CategoryShiftConfiguration> shiftConfigurations = new LinkedHashMap<>();
    final Map<TransactionTypeRef, TransactionTypeCategoryRef> transactionTypes = new LinkedHashMap<>();
    /** Each level or group with the elements it includes directly (none for a level). */
    final Map<AdjustmentLevelElementRef, List<AdjustmentLevelElementRef>> adjustmentLevels = new LinkedHashMap<>();
    final Map<ConsolidationScopeRef, ScopeData> scopes = new LinkedHashMap<>();
    final Map<ConsolidationUnitRef, ConsolidationUnit> units = new LinkedHashMap<>();
    final List<AccountingChange> accountingChanges = new ArrayList<>();
    final List<QuotaChange> quotaChanges = new ArrayList<>();
    final List<Value> values = new ArrayList<>();
    final Set<ConsolidationScopeRef> scopesWithoutAuditTrail = new HashSet<>();
    private long nextOid = 1;

    public FiDataStore() {
        register(PartnerApi.partnerItemDefaultRef());
        transactionTypes.put(register(TransactionTypeApi.transactionTypeDefault()), null);
    }

    public static FiDataStore current() {
        return current;
    }

    public static void install(FiDataStore store) {
        current = store;
    }

    public GroupRef group(String code) {
        return register(new GroupRef(nextOid++, code));
    }

    public DataLevelRef dataLevel(String code, MonthOfYear first, MonthOfYear last) {
        DataLevelRef ref = register(new DataLevelRef(nextOid++, code));
        dataLevels.put(ref, MonthOfYearInterval.of(first, last));
        return ref;
    }

    public CurrencyRef currency(String code, int decimalDigits) {
        CurrencyRef ref = register(new CurrencyRef(nextOid++, code));
        currencies.put(ref, decimalDigits);
        return ref;
    }

    public LedgerRef ledger(String code, LedgerKind kind) {
        LedgerRef ref = register(new LedgerRef(nextOid++, code));
        ledgers.put(ref, kind);
        return ref;
    }

    public ItemRef item(String code, String ledger, String parent, DebitCreditType debitCredit, PeriodType periodType) {
        return category(new ItemRef(nextOid++, code), ledger, parent, debitCredit, periodType, DataType.AMOUNT, 0);
    }

    public AccountRef account(String code, String ledger, String parent, DebitCreditType debitCredit, PeriodType periodType) {
        return category(new AccountRef(nextOid++, code), ledger, parent, debitCredit, periodType, DataType.AMOUNT, 0);
    }

    /** An account of a statistic book, e.g. a rate of 25.00 % stored as 2500 with 2 decimals. */
    public AccountRef statisticalAccount(String code, String ledger, String parent, DataType dataType, int decimals) {
        return category(new AccountRef(nextOid++, code), ledger, parent, DebitCreditType.DEBIT,
                PeriodType.BALANCE_WITH_CARRY_FORWARD, dataType, decimals);
    }

    public TransactionTypeRef transactionType(String code, String transactionTypeCategory) {
        TransactionTypeRef ref = register(new TransactionTypeRef(nextOid++, code));
        transactionTypes.put(ref, transactionTypeCategory(transactionTypeCategory));
        return ref;
    }

    public void categoryTransactionTypeCategory(String category, String transactionTypeCategory) {
        categoryTransactionTypeCategories.put(find(category, CategoryRef.class),
                transactionTypeCategory(transactionTypeCategory));
    }

    public void shiftConfiguration(String owner, DebitCreditType debitCredit, String contraItem, String targetAccountDebit,
                                   String targetAccountCredit, String debitCategoryDebitType, String debitCategoryCreditType,
                                   String creditCategoryDebitType, String creditCategoryCreditType) {
        CategoryRef ownerRef = find(owner, CategoryRef.class);
        shiftConfigurations.put(ownerRef, new CategoryShiftConfiguration(ownerRef, debitCredit,
                find(contraItem, ItemRef.class), find(targetAccountDebit, AccountRef.class),
                find(targetAccountCredit, AccountRef.class),
                find(debitCategoryDebitType, TransactionTypeRef.class), find(debitCategoryCreditType, TransactionTypeRef.class),
                find(creditCategoryDebitType, TransactionTypeRef.class), find(creditCategoryCreditType, TransactionTypeRef.class)));
    }

    public AdjustmentLevelRef adjustmentLevel(String code, boolean consolidatable) {
        AdjustmentLevelRef ref = register(new AdjustmentLevelRef(nextOid++, code, consolidatable));
        adjustmentLevels.put(ref, List.of());
        return ref;
    }

    public AdjustmentLevelGroupRef adjustmentLevelGroup(String code, boolean consolidatable, String... included) {
        AdjustmentLevelGroupRef ref = register(new AdjustmentLevelGroupRef(nextOid++, code, consolidatable));
        adjustmentLevels.put(ref, Arrays.stream(included).map(c -> find(c, AdjustmentLevelElementRef.class)).toList());
        return ref;
    }

    public ConsolidationScopeRef scope(String code, String group, String currency, int fiscalYearStartMonth, String dimension) {
        ConsolidationScopeRef ref = register(new ConsolidationScopeRef(nextOid++, code));
        scopes.put(ref, new ScopeData(find(group, GroupRef.class), find(currency, CurrencyRef.class), fiscalYearStartMonth,
                identity(dimension, ConsolidationDimensionRef.class, ConsolidationDimensionRef::new), new ArrayList<>()));
        return ref;
    }

    public ConsolidationUnitRef unit(String code, String scope, String element, String partnerItem) {
        ConsolidationScopeRef scopeRef = find(scope, ConsolidationScopeRef.class);
        ConsolidationUnitRef ref = register(new ConsolidationUnitRef(nextOid++, code));
        units.put(ref, new ConsolidationUnit(ref, code, partnerItem(partnerItem), element(element), scopeRef));
        scopes.get(scopeRef).units().add(ref);
        return ref;
    }

    /** From the moment on, the unit is consolidated with the method; quota is the share of a PROPORTIONAL unit. */
    public void accountingChange(String unit, MonthOfYear month, Moment moment, AccountingMethod method, double quota) {
        accountingChanges.add(new AccountingChange(find(unit, ConsolidationUnitRef.class), month, moment,
                new AccountingInfo(method, quota)));
    }

    /** From the moment on, the shareholder directly holds the quota (0.8) of the held element. */
    public void directQuota(String heldElement, String shareholderElement, MonthOfYear month, Moment moment, double quota) {
        quotaChanges.add(new QuotaChange(element(heldElement), element(shareholderElement), month, moment, quota));
    }

    /** Adds a movement of the month. */
    public void value(String dataLevel, String unit, String account, String partnerItem, String transactionType,
                      String adjustmentLevel, MonthOfYear month, long amount) {
        values.add(new Value(find(dataLevel, DataLevelRef.class), find(unit, ConsolidationUnitRef.class),
                find(account, AccountRef.class), partnerItem(partnerItem), find(transactionType, TransactionTypeRef.class),
                find(adjustmentLevel, AdjustmentLevelRef.class), month, amount));
    }

    /** The scope keeps no audit trail: a query of its values fails with NO_AUDIT_TRAIL. */
    public void noAuditTrail(String scope) {
        scopesWithoutAuditTrail.add(find(scope, ConsolidationScopeRef.class));
    }

    public MasterCapableRef masterCapable(String code) {
        return identity(code, MasterCapableRef.class, MasterCapableRef::new);
    }

    @SuppressWarnings("unchecked")
    public <R extends Ref> R ref(String code) {
        return (R) find(code, Ref.class);
    }

    public NamedRef namedRef(String code) {
        return NamedRef.of(find(code, Ref.class), code);
    }

    /** Every ref of the type, in the order they were added. */
    public <R> List<R> refs(Class<R> type) {
        return refs.values().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Removes and returns the recorded postings of the master ref. */
    public List<Posting> removePostings(MasterCapableRef master) {
        List<Posting> removed = postings.keySet().stream().filter(p -> master.equals(p.masterRef())).toList();
        removed.forEach(postings::remove);
        return removed;
    }

    /** The ref of the code if it has the type; null for a null code. */
    <R> R find(String code, Class<R> type) {
        if (code == null) {
            return null;
        }
        Object ref = refs.get(code);
        if (!type.isInstance(ref)) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " with code '" + code + "'");
        }
        return type.cast(ref);
    }

    private <R extends GenericIdentifiableRef & CategoryRef> R category(R ref, String ledger, String parent,
            DebitCreditType debitCredit, PeriodType periodType, DataType dataType, int decimals) {
        ItemRef parentRef = find(parent, ItemRef.class);
        CategoryData data = new CategoryData(find(ledger, LedgerRef.class), parentRef, debitCredit, periodType, dataType,
                decimals, new ArrayList<>());
        categories.put(register(ref), data);
        if (parentRef != null) {
            categories.get(parentRef).children().add(ref);
        }
        return ref;
    }

    private PartnerItemRef partnerItem(String code) {
        return identity(code, PartnerItemRef.class, PartnerItemRef::new);
    }

    private ConsolidationDimensionElementRef element(String code) {
        return identity(code, ConsolidationDimensionElementRef.class, ConsolidationDimensionElementRef::new);
    }

    private TransactionTypeCategoryRef transactionTypeCategory(String code) {
        return identity(code, TransactionTypeCategoryRef.class, TransactionTypeCategoryRef::new);
    }

    /** The ref of the code, created with the factory on first use; null for a null code. */
    private <R extends GenericIdentifiableRef> R identity(String code, Class<R> type, BiFunction<Long, String, R> factory) {
        return code == null || refs.containsKey(code) ? find(code, type) : register(factory.apply(nextOid++, code));
    }

    private <R extends GenericIdentifiableRef> R register(R ref) {
        if (refs.putIfAbsent(ref.toString(), ref) != null) {
            throw new IllegalArgumentException("Code '" + ref + "' is already used");
        }
        return ref;
    }

    public enum LedgerKind { MAIN, SUB, STATISTIC }

    record CategoryData(LedgerRef ledger, ItemRef parent, DebitCreditType debitCredit, PeriodType periodType,
                        DataType dataType, int decimals, List<CategoryRef> children) {
    }

    record ScopeData(GroupRef group, CurrencyRef currency, int fiscalYearStart, ConsolidationDimensionRef dimension,
                     List<ConsolidationUnitRef> units) {
    }

    record AccountingChange(ConsolidationUnitRef unit, MonthOfYear month, Moment moment, AccountingInfo info) {
    }

    record QuotaChange(ConsolidationDimensionElementRef held, ConsolidationDimensionElementRef shareholder,
                       MonthOfYear month, Moment moment, double quota) {
    }

    record Value(DataLevelRef dataLevel, ConsolidationUnitRef unit, AccountRef account, PartnerItemRef partner,
                 TransactionTypeRef transactionType, AdjustmentLevelRef level, MonthOfYear month, long amount) {
    }
}

/*
 * Posts intercompany profit or loss eliminations for one relation between two consolidation units,
 * along with optional deferred taxes and reclassifications. The constructor opens a main posting
 * block and a cancellation block. eliminateIntercompanyProfitOrLoss then walks the current-asset
 * end balances, chooses the periods to post and the intercompany rate, and passes each balance to
 * postEliminationForPeriod. That method calls the posting helpers, and each helper derives a
 * rounded amount and hands its targets to presentPostingPair. presentPostingPair books the amount
 * in the period and reverses it in the following period in the cancellation block.
 */
package com.calnolio.fi_app.profitlossca_server.v1._internal;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.numeric.Numerics;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitHistory;
import com.calnolio.fi_api.partner.PartnerApi;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.PairCombinationInfos;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAConfig;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_shared.shared.AccountingMethodUtil;

import java.math.BigDecimal;
import java.math.MathContext;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ProfitLossCAHandler {

  // Used as cancellation period when the last period is not one, so it matches no real period
  private final MonthOfYear fallbackPeriod = MonthOfYear.of(1753, 1);

  /**
   * Filled from the caller's map on each elimination call, and entries from earlier calls on the
   * same handler stay. Balances whose category has no entry here are never posted.
   */
  private final WMap<CategoryRef, TransactionTypeRef> transactionTypeByCategory = WMap.of();

  private final ConsolidationUnit fromUnit;

  private final ConsolidationUnit toUnit;

  private final PostingBlock mainBlock;

  private final PostingBlock cancellationBlock;

  /**
   * Consulted only to decide whether the last configured period counts as a cancellation period.
   */
  private final ConsolidationUnitHistory history;

  private final ProfitLossCAConfig config;

  private final int roundingScale;

  /**
   * Both blocks put the to-unit first: a relation from A to B gives the main block "B -> A" and
   * the cancellation block named with the translated word Cancellation followed by "B -> A".
   */
  public ProfitLossCAHandler(@NotNull final ConsolidationUnitHistory history,
                             @NotNull final Posting posting,
                             @NotNull final Relation<ConsolidationUnit> relation,
                             @NotNull final ProfitLossCAConfig config,
                             final int roundingScale) {
    this.history = history;
    this.fromUnit = relation.from;
    this.toUnit = relation.to;
    String name = toUnit.name + " -> " + fromUnit.name;
    mainBlock = posting.presentBlock(name);
    cancellationBlock = posting.presentBlock(AssistantsLocale.translate_en("Cancellation") + " "
      + name);
    this.config = config;
    this.roundingScale = roundingScale;
  }

  /**
   * Each balance key is posted against the transaction type of its own category. In manual mode
   * one rate applies to every period. In statistical-ledger mode the rate is read again for each
   * period that is considered, always from the relation-rate responses.
   */
  public void eliminateIntercompanyProfitOrLoss(
    @NotNull final WMap<PostingLine.Key, PeriodValues> currentAssetsIssueValues,
    @NotNull final PairCombinationInfos periodInfos,
    @NotNull final RMap<CategoryRef, TransactionTypeRef> categoryRefTransactionTypeRef,
    @NotNull final ObjectIterable<ValueResponse> relationRates,
    @NotNull final ObjectIterable<ValueResponse> reclassPLRate,
    @NotNull final ObjectIterable<ValueResponse> deferredTaxRatesByConsolidationUnit,
    final int relationRatesRounding,
    final int reclassPLRoundingScale,
    final int deferredTaxRoundingScale) {
    this.transactionTypeByCategory.injectAll(categoryRefTransactionTypeRef);
    MonthOfYear lastPeriod = this.config.periodInterval().last();
    // When the last period is a cancellation period, NO_SHIFT mode leaves it out, and
    // SHIFT_TO_LAST_PERIOD mode posts nothing at all.
    MonthOfYear cancellationPeriod =
      AccountingMethodUtil.isCancellationPeriod(this.history, lastPeriod)
        ? lastPeriod
        : this.fallbackPeriod;
    // Manual mode looks up the deviating rate for this to/from pair and falls back to the
    // configured intercompany rate. Every other origin starts at zero.
    BigDecimal rate = this.config.parameterOrigin() == ParameterOrigin.CONFIGURE_MANUALLY
      ? this.lookupRateOrDefault(
      this.config.intercompanyPLRate(), this.config.deviatingIntercompanyPLRate())
      : BigDecimal.ZERO;
    // Only the statistical ledger can still supply a non-zero rate later, so any other origin with
    // a zero rate has nothing to post. For example, a manual rate of 0 ends the call before any
    // line is written.
    if (this.config.parameterOrigin() != ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER
      && rate.compareTo(BigDecimal.ZERO) == 0) {
      return;
    }
    for (RMap.Entry<PostingLine.Key, PeriodValues> entry : currentAssetsIssueValues) {
      final PostingLine.Key key = entry.key();
      final PeriodValues periodValues = entry.value();
      if (!this.transactionTypeByCategory.containsKey(key.categoryRef)) {
        continue;
      }
      TransactionTypeRef transactionTypeRef = this.transactionTypeByCategory.get(key.categoryRef);
      // With SHIFT_TO_LAST_PERIOD only the last period's end balance is eliminated. If the last
      // period is the cancellation period, neither branch runs and the key posts nothing.
      if (this.config.periodShift() == PeriodShift.SHIFT_TO_LAST_PERIOD
        && !lastPeriod.equals(cancellationPeriod)) {
        if (this.config.parameterOrigin()
          == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
          // This is read again for every key, and it always comes from the first response
          // whichever key is being posted.
          rate = this.firstResponseRate(relationRates, relationRatesRounding, lastPeriod);
        }
        // End balances arrive as long amounts and are widened to BigDecimal so the multiplications
        // stay exact until the final rounding.
        BigDecimal endBalance = BigDecimal.valueOf(periodValues.endBalance(lastPeriod));
        if (endBalance.compareTo(BigDecimal.ZERO) != 0
          && rate.compareTo(BigDecimal.ZERO) != 0) {
          this.postEliminationForPeriod(
            reclassPLRate,
            deferredTaxRatesByConsolidationUnit,
            reclassPLRoundingScale,
            deferredTaxRoundingScale,
            rate,
            key,
            transactionTypeRef,
            lastPeriod,
            endBalance);
        }
      } else if (this.config.periodShift() == PeriodShift.NO_SHIFT) {
        for (PairCombinationInfos.PeriodInfo periodInfo : periodInfos) {
          MonthOfYear period = periodInfo.period;
          BigDecimal endBalance = BigDecimal.valueOf(periodValues.endBalance(period));
          if (this.config.parameterOrigin()
            == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
            rate = this.firstResponseRate(relationRates, relationRatesRounding, period);
          }
          // Skipping the cancellation period keeps it free of new eliminations. A zero balance or
          // a zero rate would only write zero-valued elimination lines.
          if (period.equals(cancellationPeriod)
            || endBalance.compareTo(BigDecimal.ZERO) == 0
            || rate.compareTo(BigDecimal.ZERO) == 0) {
            continue;
          }
          this.postEliminationForPeriod(
            reclassPLRate,
            deferredTaxRatesByConsolidationUnit,
            reclassPLRoundingScale,
            deferredTaxRoundingScale,
            rate,
            key,
            transactionTypeRef,
            period,
            endBalance);
        }
      }
    }
  }

  /**
   * Rounds to whole units of the amounts, which are already in the currency's minor units.
   * Example: 33334 × 0.25 gives 8334.
   */
  private long multiplyRounded(final @NotNull BigDecimal a, final BigDecimal b) {
    // DECIMAL128 keeps 34 significant digits, so ordinary products are exact before the single
    // rounding to scale 0.
    return a.multiply(b, MathContext.DECIMAL128)
        .setScale(0, Numerics.DEFAULT_ROUNDING_MODE)
        .longValue();
  }

  /**
   * Picks the rate source from the parameter origin. In statistical-ledger mode it uses the first
   * response for the period and ignores the fallback and the map. Otherwise it uses the map entry
   * for this pair, with the configured value as the default.
   */
  private BigDecimal resolveRate(
    final Double fallbackValue,
    final @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Double> rateMap,
    final @NotNull ObjectIterable<ValueResponse> valueResponses,
    final int rateRoundingScale,
    final MonthOfYear period) {
    return this.config.parameterOrigin() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER
        ? firstResponseRate(valueResponses, rateRoundingScale, period)
        : lookupRateOrDefault(fallbackValue, rateMap);
  }

  /**
   * Uses only the first response. Its end balance is taken as an unscaled value with
   * rateRoundingScale decimals and read as a percentage, e.g. 2500 at scale 2 becomes 25.00
   * and then 0.2500. No responses gives zero, which callers treat as "skip".
   */
  private BigDecimal firstResponseRate(
    @NotNull final ObjectIterable<ValueResponse> valueResponses,
    final int rateRoundingScale,
    final MonthOfYear period) {
    return !valueResponses.isEmpty()
        ? BigDecimal.valueOf(valueResponses.first().values.endBalance(period),
                rateRoundingScale)
            .scaleByPowerOfTen(-2)
        : BigDecimal.ZERO;
  }

  /**
   * The Double is converted through its decimal string, so a configured 0.3 becomes exactly 0.3.
   * When the pair is absent, fallbackValue must be non-null because it is unboxed to double.
   */
  private BigDecimal lookupRateOrDefault(
    final Double fallbackValue,
    final @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Double> rateMap) {
    return BigDecimal.valueOf(rateMap.getOrDefault(this.intercompanyRelation(), fallbackValue));
  }

  /**
   * Builds the to/from key used for every deviating-rate lookup, in the same order as the block
   * names.
   */
  private Relation<ConsolidationDimensionElementRef> intercompanyRelation() {
    return Relation.of(
      this.toUnit.consolidationDimensionElementRef,
      this.fromUnit.consolidationDimensionElementRef);
  }

  /**
   * Posts the full set for one key and period in this order: the elimination, then the optional
   * balance-sheet reclass of the remaining share, then the optional profit-or-loss reclass.
   * Example: a balance of 10000 at rate 0.25 eliminates 2500 and reclassifies 10000 × 0.75 = 7500.
   * The deferred-tax rate is resolved only when deferred taxes are on and is zero otherwise.
   */
  private void postEliminationForPeriod(@NotNull final ObjectIterable<ValueResponse> reclassPLRate,
                                        @NotNull final ObjectIterable<ValueResponse> deferredTaxRatesByConsolidationUnit,
                                        final int reclassPLRoundingScale,
                                        final int deferredTaxRoundingScale,
                                        final BigDecimal rate,
                                        final PostingLine.Key key,
                                        final TransactionTypeRef transactionTypeRef,
                                        final MonthOfYear period,
                                        final BigDecimal endBalance) {
    this.postIntercompanyElimination(
      key,
      period,
      endBalance,
      rate,
      this.config.deferredTaxes() == DeferredTaxes.DEFERRED_TAXES
        ? this.resolveRate(
        this.config.deferredTaxRate(),
        this.config.deviatingDeferredTaxRate(),
        deferredTaxRatesByConsolidationUnit,
        deferredTaxRoundingScale,
        period)
        : BigDecimal.ZERO,
      transactionTypeRef);
    if (this.config.considerReclassBalance()) {
      // Using the complement of the rate means the elimination and this reclass together cover the
      // whole balance, up to rounding.
      this.postBalanceSheetReclass(key, period, endBalance, BigDecimal.ONE.subtract(rate),
        transactionTypeRef);
    }
    if (this.config.considerReclassPL()) {
      this.postPLReclass(
        key,
        period,
        endBalance,
        this.resolveRate(
          this.config.reclassPLRate(),
          this.config.deviatingReclassPLRate(),
          reclassPLRate,
          reclassPLRoundingScale,
          period));
    }
  }

  /**
   * In the given period this books -value on the first target and +value on the second. In the
   * next period, in the cancellation block, it books +value on the first target and -value on
   * cancellationSecond. The first target therefore nets to zero over the two periods, while the
   * other side may be reversed on a different account. Example: 2500 gives first -2500 and second
   * +2500 now, then first +2500 and cancellationSecond -2500 next period.
   */
  private void presentPostingPair(final String lineName,
                                  final @NotNull MonthOfYear period,
                                  final long sourceValue,
                                  final PostingTarget first,
                                  final PostingTarget second,
                                  final PostingTarget cancellationSecond) {
    this.mainBlock
      .presentLine(
          lineName,
          first.getAccount(),
          first.getAccountingUnitRef(),
          first.getPartnerItemRef(),
          first.getTransactionType())
      .addValue(period, -sourceValue);
    this.mainBlock
      .presentLine(
          lineName,
          second.getAccount(),
          second.getAccountingUnitRef(),
          second.getPartnerItemRef(),
          second.getTransactionType())
      .addValue(period, sourceValue);
    this.cancellationBlock
      .presentLine(
          AssistantsLocale.translate_en("Cancellation") + " - " + lineName,
          first.getAccount(),
          first.getAccountingUnitRef(),
          first.getPartnerItemRef(),
          first.getTransactionType())
      .addValue(period.next(), sourceValue);
    this.cancellationBlock
      .presentLine(
          AssistantsLocale.translate_en("Cancellation") + " - " + lineName,
          cancellationSecond.getAccount(),
          cancellationSecond.getAccountingUnitRef(),
          cancellationSecond.getPartnerItemRef(),
          cancellationSecond.getTransactionType())
      .addValue(period.next(), -sourceValue);
  }

  /**
   * The rounded elimination amount, not the end balance, is the base for deferred taxes.
   * key.categoryRef must be an AccountRef, or the cast throws ClassCastException. The current
   * asset keeps the key's partner and the profit-or-loss account uses the default partner. The
   * same target is passed twice, so the reversal returns to the same account.
   */
  private void postIntercompanyElimination(@NotNull final PostingLine.Key key,
                                           @NotNull final MonthOfYear period,
                                           @NotNull final BigDecimal endBalance,
                                           @NotNull final BigDecimal rate,
                                           @NotNull final BigDecimal deferredTaxesRate,
                                           @NotNull final TransactionTypeRef transactionTypeRef) {
    final long value = this.multiplyRounded(endBalance, rate);
    PostingTarget first = new PostingTarget(key.accountingUnitRef, key.partnerItemRef,
      (AccountRef) key.categoryRef, transactionTypeRef);
    PostingTarget second = new PostingTarget(key.accountingUnitRef, PartnerApi.partnerItemDefaultRef(),
      this.config.eliminationInPLAccountRef(),
      this.config.eliminationInPLAccountTransactionTypeRef());
    this.presentPostingPair(
      AssistantsLocale.translate_en("Intercompany elimination"),
      period,
      value,
      first,
      second,
      second);
    if (this.config.deferredTaxes() == DeferredTaxes.DEFERRED_TAXES && value != 0L) {
      this.postDeferredTaxes(key, period, BigDecimal.valueOf(value), deferredTaxesRate);
    }
  }

  /**
   * The sign of round(elimination × rate) picks the balance account: positive goes to tax assets,
   * negative to tax liabilities, and zero posts nothing. Example: 2500 at 0.30 gives 750, booked
   * as tax assets +750 and income tax -750, then tax assets -750 and expense tax +750 next period.
   * A result of -750 books liabilities -750 and expense tax +750, reversed next period against
   * income tax.
   */
  private void postDeferredTaxes(@NotNull final PostingLine.Key key,
                                 @NotNull final MonthOfYear period,
                                 @NotNull final BigDecimal endBalance,
                                 @NotNull final BigDecimal deferredTaxesRate) {
    final long value = this.multiplyRounded(endBalance, deferredTaxesRate);
    PostingTarget incomeTax = new PostingTarget(
      key.accountingUnitRef,
      PartnerApi.partnerItemDefaultRef(),
      this.config.deferredTaxPLIncomeAccountRef(),
      this.config.deferredTaxPLIncomeAccountTransactionTypeRef());
    PostingTarget expenseTax = new PostingTarget(
      key.accountingUnitRef,
      PartnerApi.partnerItemDefaultRef(),
      this.config.deferredTaxPLExpenseAccountRef(),
      this.config.deferredTaxPLExpenseAccountTransactionTypeRef());
    if (value > 0L) {
      PostingTarget taxAssets = new PostingTarget(
        key.accountingUnitRef,
        PartnerApi.partnerItemDefaultRef(),
        this.config.deferredTaxAssetsBalanceAccountRef(),
        this.config.deferredTaxAssetsBalanceAccountTransactionTypeRef());
      this.presentPostingPair(
        AssistantsLocale.translate_en("Deferred taxes"), period, -value, taxAssets, incomeTax,
        expenseTax);
    } else if (value < 0L) {
      PostingTarget taxLiabilities = new PostingTarget(
        key.accountingUnitRef,
        PartnerApi.partnerItemDefaultRef(),
        this.config.deferredTaxLiabilitiesBalanceAccountRef(),
        this.config.deferredTaxLiabilitiesBalanceAccountTransactionTypeRef());
      this.presentPostingPair(
        AssistantsLocale.translate_en("Deferred taxes"), period, -value, taxLiabilities, expenseTax,
        incomeTax);
    }
  }

  /**
   * Moves the share that was not eliminated, round(endBalance × (1 - rate)), from the current
   * asset to the reclass account. Both targets keep the key's partner, and the move is reversed
   * next period.
   */
  private void postBalanceSheetReclass(@NotNull final PostingLine.Key key,
                                       @NotNull final MonthOfYear period,
                                       @NotNull final BigDecimal endBalance,
                                       @NotNull final BigDecimal rate,
                                       @NotNull final TransactionTypeRef transactionTypeRef) {
    final long value = this.multiplyRounded(endBalance, rate);
    // A zero amount posts nothing, which happens for example with an intercompany rate of 1.
    if (value == 0L) {
      return;
    }
    PostingTarget reclassAccount = new PostingTarget(
      key.accountingUnitRef,
      key.partnerItemRef,
      this.config.reclassBalanceAccountRef(),
      this.config.reclassBalanceAccountTransactionTypeRef());
    PostingTarget currentAsset =
      new PostingTarget(key.accountingUnitRef, key.partnerItemRef, (AccountRef) key.categoryRef, transactionTypeRef);
    this.presentPostingPair(
      AssistantsLocale.translate_en("Reclassification within the balance sheet"),
      period,
      value,
      currentAsset,
      reclassAccount,
      reclassAccount);
  }

  /**
   * Books round(endBalance × reclass rate) as -value on the credit account and +value on the debit
   * account, both with the default partner, and reverses it next period. For example, 10000 at
   * 0.10 moves 1000. A zero amount posts nothing.
   */
  private void postPLReclass(@NotNull final PostingLine.Key key,
                             @NotNull final MonthOfYear period,
                             @NotNull final BigDecimal endBalance,
                             @NotNull final BigDecimal reclassPLRate) {
    final long value = this.multiplyRounded(endBalance, reclassPLRate);
    if (value == 0L) {
      return;
    }
    PostingTarget credit =
      new PostingTarget(key.accountingUnitRef,
                        PartnerApi.partnerItemDefaultRef(),
                        this.config.reclassPLCreditAccountRef(),
                        this.config.reclassPLCreditAccountTransactionTypeRef());
    PostingTarget debit =
      new PostingTarget(key.accountingUnitRef,
                        PartnerApi.partnerItemDefaultRef(),
                        this.config.reclassPLDebitAccountRef(),
                        this.config.reclassPLDebitAccountTransactionTypeRef());
    this.presentPostingPair(
      AssistantsLocale.translate_en("Reclassification within the statement of profit or loss"),
      period,
      value,
      credit,
      debit,
      debit);
  }

  /**
   * Holds the accounting unit, partner, account and transaction type that presentPostingPair
   * passes to presentLine together with a line name.
   */
  @EnhancedBySuperJava
  private static final class PostingTarget {

    @NotNull
    private final AccountingUnitRef accountingUnitRef;

    @NotNull
    private final PartnerItemRef partnerItemRef;

    @NotNull
    private final AccountRef account;

    @NotNull
    private final TransactionTypeRef transactionType;

    private PostingTarget(@NotNull final AccountingUnitRef accountingUnitRef,
                          @NotNull final PartnerItemRef partnerItemRef,
                          @NotNull final AccountRef account,
                          @NotNull final TransactionTypeRef transactionType) {
      this.accountingUnitRef = accountingUnitRef;
      this.partnerItemRef = partnerItemRef;
      this.account = account;
      this.transactionType = transactionType;
    }

    @NotNull
    public AccountRef getAccount() {
      return this.account;
    }

    @NotNull
    private AccountingUnitRef getAccountingUnitRef() {
      return this.accountingUnitRef;
    }

    @NotNull
    public PartnerItemRef getPartnerItemRef() {
      return this.partnerItemRef;
    }

    @NotNull
    public TransactionTypeRef getTransactionType() {
      return this.transactionType;
    }
  }
}

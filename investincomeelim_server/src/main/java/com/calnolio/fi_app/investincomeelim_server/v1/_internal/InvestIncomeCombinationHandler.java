package com.calnolio.fi_app.investincomeelim_server.v1._internal;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WLinkedMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.numeric.Numerics;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeConfig;
import com.calnolio.fi_app_integration.AssistantsLocale;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Performs elimination per combination of source and target consolidation unit.
 */
@EnhancedBySuperJava
public final class InvestIncomeCombinationHandler {
    /**
     * NON_PROPORTION takes the queried value as is. PROPORTION applies the ownership share for the
     * month's accounting method. LARGEST_SHAREHOLDER_NON_PROPORTION takes the full value only in
     * months where the source unit is the largest shareholder, and zero otherwise.
     */
    private enum CalculationType {
        NON_PROPORTION,
        PROPORTION,
        LARGEST_SHAREHOLDER_NON_PROPORTION
    }

    private final ConsolidationUnit sourceUnit, targetUnit;
    private final AccountRef differenceAccountRef; // can be overridden by deviating difference accounts
    private final TransactionTypeRef differenceTransactionTypeRef; // can be overridden by deviating difference accounts
    private final PostingBlock postingBlock;

    private final WLinkedMap<MonthOfYear, BigDecimal> proportions = WLinkedMap.of(); // ownership proportions for the current relation (source->target)
    private final WMap<MonthOfYear, BigDecimal> totalProportions = WMap.of(); // total proportions, used as divisor for proportional shares
    private final WLinkedMap<MonthOfYear, AccountingMethod> accountingMethods = WLinkedMap.of(); // group info
    private final RMap<MonthOfYear, MonthOfYear> yearMapping; // maps source periods to target periods
    /**
     * Component a is read as the difference fraction and b as the distribution fraction, which
     * distributionPercent scales by 100.
     */
    private final WOptional<Pair<WDouble>> deviations = WOptional.of(); // the difference fraction and distribution percent, stored as fractions (max value: 1.0 = 100%)

    private final boolean shiftToLastPeriod;
    private final WMap<MonthOfYear, ConsolidationUnitRef> largestShareholders = WMap.of();

    public InvestIncomeCombinationHandler(Posting posting, InvestIncomeConfig config, ConsolidationUnit sourceUnit, ConsolidationUnit targetUnit,
                                          RMap<MonthOfYear, MonthOfYear> yearMapping) {
        this.sourceUnit = sourceUnit;
        this.targetUnit = targetUnit;
        this.yearMapping = yearMapping;

        // set difference account
        Optional<? extends Pair> deviatingDifferenceAccount =
            config.deviatingDifferences()
                  .getAsOptional(Relation.of(sourceUnit.consolidationDimensionElementRef, targetUnit.consolidationDimensionElementRef));
        // Account and transaction type come from the same deviating pair, so a deviating account
        // is never mixed with the default transaction type.
        if (deviatingDifferenceAccount.isPresent()) {
            differenceAccountRef = (AccountRef) deviatingDifferenceAccount.get().a;
            differenceTransactionTypeRef = (TransactionTypeRef) deviatingDifferenceAccount.get().b;
        } else {
            differenceAccountRef = config.defaultDifferenceAccountRef();
            differenceTransactionTypeRef = config.defaultDifferencesTransactionTypeRef();
        }

        // set deviation percents
        if (config.distributionElimination()) {
            // Deviations are only set when all four conditions hold. Otherwise they stay empty,
            // both share checks return false, and applyDeviation falls back to the ownership
            // ratio.
            if (config.distributionNCITargetAccountRef().isPresent() &&
                config.distributionNCIMethod() == DistributionNCIMethod.INDIVIDUAL_CONFIGURATION &&
                config.deviatingDistribution().containsKey(targetUnit.consolidationDimensionElementRef)) {
                deviations.set(config.deviatingDistribution().get(targetUnit.consolidationDimensionElementRef));
            }
        }

        this.shiftToLastPeriod = config.periodShift() == PeriodShift.SHIFT_TO_LAST_PERIOD;
        // This block name is returned together with the relation by
        // eliminateIncomeFromInvestments.
        this.postingBlock = posting.presentBlock(sourceUnit.name + " -> " + targetUnit.name);
    }

    /**
     * Add data for iterating. All values need to be added before calling {@link #eliminateIncomeFromInvestments}.
     */
    public void addProportion(MonthOfYear month, BigDecimal proportion, ConsolidationUnitRef largestShareholder) {
        // Only months added here are eliminated, because the elimination loops iterate the
        // proportion keys. Each month also needs a largest shareholder, since
        // LARGEST_SHAREHOLDER_NON_PROPORTION reads it per month.
        proportions.inject(month, proportion);
        largestShareholders.inject(month, largestShareholder);
    }

    /**
     * Must cover every month of proportions. applyShare switches on the accounting method, and a
     * zero total proportion makes the divisions throw an ArithmeticException.
     */
    public void addGroupInformation(IMap<MonthOfYear, AccountingMethod> accountingMethods,
                                    IMap<MonthOfYear, BigDecimal> totalProportions) {
        this.accountingMethods.injectAll(accountingMethods);
        this.totalProportions.injectAll(totalProportions);
    }

    /**
     * Eliminate investment income for the combination {@link #sourceUnit} and {@link #targetUnit}.
     */
    public RMap.Entry<String, Relation<ConsolidationUnit>> eliminateIncomeFromInvestments(@NotNull InvestIncomeQueryResult queryResult,
                                                                                          @NotNull InvestIncomeConfig config,
                                                                                          @NotNull Posting posting) {
        // note: all eliminated values are cumulated per (target) period
        PeriodValues allPeriodValues = new PeriodValues();
        // A missing relation yields an empty list, so no lines are posted for it.
        RList<ValueResponse> transferInList = queryResult.getTransferInByRelation().getOrDefault(Relation.of(sourceUnit, targetUnit), IList.of());

        // eliminate profit or loss transfers
        RList<ValueResponse> transferOutList = queryResult.getTransferOutByUnit().getOrDefault(targetUnit, IList.of());
        // Transfers win whenever transfer-out values exist for the target, or when distribution
        // elimination is off. With both enabled and no transfer-out values, the distribution
        // branch runs instead.
        if (config.transferElimination() && (transferOutList.isPresent() || !config.distributionElimination())) {
            eliminateValues(transferInList, "Profit or loss transfers", CalculationType.LARGEST_SHAREHOLDER_NON_PROPORTION, allPeriodValues);
            eliminateValues(transferOutList, "Profit or loss transfers", CalculationType.LARGEST_SHAREHOLDER_NON_PROPORTION, allPeriodValues);
            // Both units get a reclassification. hasBlockLinesFor keeps a unit whose compensation was
            // already reclassified by another combination from being presented twice.
            presentNciReclassification(posting, queryResult, config, sourceUnit);
            presentNciReclassification(posting, queryResult, config, targetUnit);
        } else if (config.distributionElimination()) {
            // eliminate distribution balance
            RList<ValueResponse> distributionBalanceList = queryResult.getDistributionBalanceByUnit().getOrDefault(targetUnit, IList.of());
            // The branch is skipped only when both lists are empty.
            if (!distributionBalanceList.isEmpty() || !transferInList.isEmpty()) {
                eliminateValues(transferInList, "Distributions from retained earnings", CalculationType.NON_PROPORTION, allPeriodValues);

                // no NCI target account, NCI configured by master data or no deviations -> simple proportional calculation
                if (config.distributionNCITargetAccountRef().isNull() || config.distributionNCIMethod() == DistributionNCIMethod.MASTER_DATA || deviations.isNull()) {
                    eliminateValues(distributionBalanceList, "Distributions from retained earnings", CalculationType.PROPORTION, allPeriodValues);
                } else {
                    presentRetainedDistributions(distributionBalanceList, allPeriodValues);
                }

                presentNciDistribution(posting, distributionBalanceList, config);
            }
        }

        // The differences line receives the positive sum of everything eliminated, while each
        // elimination line got the negated value. So the block nets to zero per target period,
        // e.g. a line of -100 and a difference of +100.
        if (allPeriodValues.hasAnyValue()) {
            PartnerItemRef partnerItemRef = targetUnit.partnerItemRef;
            // The differences line uses the target unit's partner item as partner, so it must be
            // set.
            if (partnerItemRef == null)
                throw new IllegalStateException("snh: partner item is null for consolidation unit " + targetUnit.name + " [OID=" +
                                                     targetUnit.ref().oid + "]!");
            PostingLine differencesLine = postingBlock.presentLine(AssistantsLocale.translate_en("Differences"), differenceAccountRef, sourceUnit.ref(),
                                                                   partnerItemRef, differenceTransactionTypeRef);

            for (RMap.Entry<MonthOfYear, Long> periodValue : allPeriodValues) {
                differencesLine.addValue(periodValue.key(), periodValue.value());
            }
        }

        // return the posting block name together with the relation
        return RMap.Entry.of(postingBlock.name, Relation.of(sourceUnit, targetUnit));
    }

    /**
     * Add a {@link PostingLine} per {@link ValueResponse} to the {@link #postingBlock} and eliminate the values
     * according to the given {@link CalculationType} as per {@link PostingLine#addValue(MonthOfYear, long)}.
     * After that, the eliminated value is added to the cumulated values.
     */
    private void eliminateValues(RList<ValueResponse> queryResult, String label, CalculationType calculationType, PeriodValues allPeriodValues) {
        for (ValueResponse queryRow : queryResult) {
            PostingLine line = postingBlock.presentLine(AssistantsLocale.translate_en(label),
                                                        queryRow.categoryRef,
                                                        queryRow.financialValueHolderRef,
                                                        queryRow.partnerRef,
                                                        queryRow.transactionTypeRef);
            for (MonthOfYear month : proportions.keys()) {
                long val;
                switch (calculationType) {
                    case NON_PROPORTION:
                        val = queryRow.values.value(month);
                        break;
                    case LARGEST_SHAREHOLDER_NON_PROPORTION:
                        // Only the combination whose source is the month's largest shareholder
                        // eliminates the full value; every other source posts zero for that month.
                        val = largestShareholders.get(month).equals(sourceUnit.ref())? queryRow.values.value(month) : 0;
                        break;
                    case PROPORTION:
                        val = applyShare(queryRow.values.value(month), month);
                        break;
                    default:
                        throw new UnsupportedOperationException("The calculation type is not supported: " + calculationType.name());
                }

                // cumulate value and present posting line using the mapped (target) month of year
                MonthOfYear targetPeriod = yearMapping.getOrDefault(month, month);
                allPeriodValues.add(targetPeriod, val);
                // The line gets the negated value, and the cumulated total keeps the positive one
                // for the differences line.
                line.addValue(targetPeriod, -val);
            }
        }
    }

    /**
     * Add a {@link PostingLine} per {@link ValueResponse} for retained earnings distributions to the {@link #postingBlock}.
     * The eliminated values are added to the cumulated values.
     */
    private void presentRetainedDistributions(RList<ValueResponse> queryResult, PeriodValues allPeriodValues) {
        for (ValueResponse queryRow : queryResult) {
            PeriodValues calculatedValues = new PeriodValues();

            for (MonthOfYear month : proportions.keys()) {
                // cumulate value and present posting line using the mapped (target) month of year
                MonthOfYear targetPeriod = yearMapping.getOrDefault(month, month);

                // Only FULL goes through applyFullShare with its deviating percentages; all other
                // methods use the plain share.
                if (accountingMethods.get(month) == AccountingMethod.FULL) {
                    calculatedValues.add(targetPeriod, applyFullShare(queryRow.values.value(month), month, queryResult));
                } else {
                    // any other accounting method
                    calculatedValues.add(targetPeriod, applyShare(queryRow.values.value(month), month));
                }
            }

            // Rows whose calculated values are all zero get no posting line.
            if (calculatedValues.hasAnyValue()) {
                PostingLine line = postingBlock.presentLine(AssistantsLocale.translate_en("Distributions from retained earnings"),
                                                            queryRow.categoryRef,
                                                            queryRow.financialValueHolderRef,
                                                            queryRow.partnerRef,
                                                            queryRow.transactionTypeRef);

                for (RMap.Entry<MonthOfYear, Long> calculatedValue : calculatedValues) {
                    // distributions eliminate against allPeriodValues
                    allPeriodValues.add(calculatedValue.key(), calculatedValue.value());
                    line.addValue(calculatedValue.key(), -calculatedValue.value());
                }
            }
        }
    }

    /**
     * Apply the current shares on the provided financial value.
     */
    private long applyShare(long origin, MonthOfYear currentMonthOfYear) {
        // A zero value returns before the accounting method is read, so a zero never reaches the
        // switch.
        if (origin == 0) return origin;
        BigDecimal fv = BigDecimal.valueOf(origin);
        BigDecimal val;
        AccountingMethod accountingMethod = accountingMethods.get(currentMonthOfYear);
        // FULL or EQUITY: 1000 × 0.6 = 600. PROPORTIONAL: 1000 × 0.3 / 0.5 = 600. NONE eliminates
        // nothing.
        switch (accountingMethod) {
            case FULL:
            case EQUITY:
                val = fv.multiply(proportions.get(currentMonthOfYear));
                break;
            case PROPORTIONAL:
                val = fv.multiply(proportions.get(currentMonthOfYear))
                                   .divide(totalProportions.get(currentMonthOfYear), Numerics.DEFAULT_ROUNDING_MODE);
                break;
            case NONE:
                return 0;
            default:
                throw new IllegalStateException("snh: no handling found for AccountingMethod '" + accountingMethod + "'!");
        }
        // The result is rounded to whole units.
        return val.setScale(0, Numerics.DEFAULT_ROUNDING_MODE).longValue();
    }

    /**
     * Apply the source unit's share on the financial value for source units valuated full.
     */
    private long applyFullShare(long origin, MonthOfYear currentMonthOfYear, RList<ValueResponse> queryResult) {
        // Besides skipping work, this keeps the fraction calculation below from dividing by a zero
        // value.
        if (origin == 0) return origin;

        BigDecimal fv = BigDecimal.valueOf(origin);
        BigDecimal fraction;
        BigDecimal val;

        // A zero proportion falls back to the simple formula even when a distribution share is
        // configured.
        if (!hasDistributionShare() || proportions.get(currentMonthOfYear).compareTo(BigDecimal.ZERO) == 0) {
            // without deviating distribution % or without current proportion
            if (hasDifferenceShare()) {
                // deviating difference percent exists
                fraction = BigDecimal.ONE.subtract(differenceFraction());
            } else {
                // fraction: (value - distribution percent) / value
                fraction = fv
                                   .subtract(distributionPercent())
                                   .divide(fv, Numerics.DEFAULT_ROUNDING_MODE);
            }
            // Dividing fv first keeps fv's scale of zero, so the quotient is already a whole
            // number before fraction and proportion are applied.
            val = fv.divide(totalProportions.get(currentMonthOfYear), Numerics.DEFAULT_ROUNDING_MODE)
                          .multiply(fraction)
                          .multiply(proportions.get(currentMonthOfYear));
        } else {
            // for source units valued full and with deviating distribution %
            BigDecimal ratio = ownershipRatio(queryResult, currentMonthOfYear);
            // Example: ratio 0.25, proportion 0.6, total 0.8 gives 0.75 × 0.6 / 0.8 = 0.5625,
            // times 1000 = 562.5 before rounding. A ratio of 1 eliminates nothing.
            val = BigDecimal.ONE.subtract(ratio)
                                  .multiply(proportions.get(currentMonthOfYear))
                                  .divide(totalProportions.get(currentMonthOfYear), Numerics.DEFAULT_ROUNDING_MODE)
                                  .multiply(fv);
        }
        return val.setScale(0, Numerics.DEFAULT_ROUNDING_MODE).longValue();
    }

    /**
     * Calculates the ratio of the distribution percent to the sum of the distribution values for the current
     * period (or of the end balances of the last period); returns one if the percent covers a non-negative sum.
     */
    private BigDecimal ownershipRatio(RList<ValueResponse> queryResult, MonthOfYear currentMonthOfYear) {
        BigDecimal ratio;
        BigDecimal sum;

        Function<ValueResponse, Long> valueExtractor;

        // With the shift, every month compares against the end balance of the last period instead
        // of its own value.
        if (shiftToLastPeriod) {
            valueExtractor = vr -> vr.values.endBalanceOfLastPeriod();
        } else {
            valueExtractor = vr -> vr.values.value(currentMonthOfYear);
        }

        // sum of all distributions in current period
        sum = BigDecimal.valueOf(queryResult.map(valueExtractor).reduce(Long::sum));
        // A sum of zero with a positive percent lands here, so the else branch never divides by
        // zero when it is called from applyFullShare, which requires a distribution share. A
        // negative sum always takes the else branch and yields a negative ratio.
        if (sum.compareTo(BigDecimal.ZERO) >= 0 && distributionPercent().compareTo(sum) >= 0) {
            ratio = BigDecimal.ONE;
        } else {
            // Scaling to 12 decimals first makes the quotient carry 12 decimals. Example: 12.3 /
            // 41 = 0.300000000000.
            ratio = distributionPercent().setScale(12, Numerics.DEFAULT_ROUNDING_MODE)
                                                .divide(sum, Numerics.DEFAULT_ROUNDING_MODE);
        }
        return ratio;
    }

    /**
     * Present NCI reclassification for the respective unit.
     */
    private void presentNciReclassification(@NotNull Posting posting, @NotNull InvestIncomeQueryResult queryResult,
                                            @NotNull InvestIncomeConfig config, @NotNull ConsolidationUnit unit) {
        // Compensation is presented only if values exist for the unit and the posting holds no
        // compensation NCI line for this unit yet, so units shared by several combinations are
        // reclassified once.
        if (queryResult.getCompensationByUnit().containsKey(unit) && !hasBlockLinesFor(posting, unit, config.profitOrLossNCITargetAccountRef())) {
            PostingBlock postingBlock = posting.presentBlock(unit.name);

            for (ValueResponse compensationRow : queryResult.getCompensationByUnit().get(unit)) {
                // create the lines, one to book and one to balance out
                PostingLine compensation = postingBlock.presentLine(AssistantsLocale.translate_en("Reclassification to non-controlling interests"),
                                                            compensationRow.categoryRef,
                                                            compensationRow.financialValueHolderRef,
                                                            compensationRow.partnerRef,
                                                            compensationRow.transactionTypeRef);

                PostingLine nciCompensation = postingBlock.presentLine(AssistantsLocale.translate_en("Reclassification to non-controlling interests"),
                                                               config.profitOrLossNCITargetAccountRef().get(),
                                                               compensationRow.financialValueHolderRef,
                                                               compensationRow.partnerRef,
                                                               compensationRow.transactionTypeRef);

                // set the values
                for (MonthOfYear month : accountingMethods.keys()) {
                    long sourceVal = compensationRow.values.value(month);
                    // Iterates the accounting-method months, not the proportion months. Zero
                    // values and units not valued full or proportional are skipped.
                    if (sourceVal != 0 && accountingMethods.get(month).isFullOrProportional()) {
                        // target unit is valued full or proportional
                        MonthOfYear targetPeriod = yearMapping.getOrDefault(month, month);
                        // The NCI line gets the value and the original line its negation, so each
                        // pair nets to zero per target period.
                        nciCompensation.addValue(targetPeriod, sourceVal);
                        compensation.addValue(targetPeriod, -sourceVal);
                    }
                }
            }
        }
    }

    private boolean hasBlockLinesFor(@NotNull Posting posting, @NotNull ConsolidationUnit unit, @NotNull ROptional<AccountRef> nciAccount) {
        // A block with the unit's name is not enough; it must also contain a line for the unit's
        // own ref on the NCI account of the reclassification's kind.
        return posting.blocks().containsKey(unit.name) &&
               posting.blocks().get(unit.name).lineLookup().keys().filter(k -> k.accountingUnitRef.equals(unit.ref()) && k.categoryRef.equals(nciAccount.getOrNull())).isPresent();
    }

    /**
     * Present NCI distribution for the target unit for retained distributions.
     */
    private void presentNciDistribution(@NotNull Posting posting, @NotNull RList<ValueResponse> distributionBalanceList,
                                        @NotNull InvestIncomeConfig config) {
        // Requires distribution values, a configured NCI target account and no existing distribution
        // NCI lines for the target unit.
        if (distributionBalanceList.isPresent() && !config.distributionNCITargetAccountRef().isNull() && !hasBlockLinesFor(posting, targetUnit, config.distributionNCITargetAccountRef())) {
            PostingBlock postingBlock = posting.presentBlock(targetUnit.name);

            for (ValueResponse retainedDistribution : distributionBalanceList) {
                // create the lines, one to book and one to balance out
                PostingLine distribution = postingBlock.presentLine(AssistantsLocale.translate_en("Reclassification to non-controlling interests"),
                                                            retainedDistribution.categoryRef,
                                                            retainedDistribution.financialValueHolderRef,
                                                            retainedDistribution.partnerRef,
                                                            retainedDistribution.transactionTypeRef);

                PostingLine nciDistribution = postingBlock.presentLine(AssistantsLocale.translate_en("Reclassification to non-controlling interests"),
                                                               config.distributionNCITargetAccountRef().get(),
                                                               retainedDistribution.financialValueHolderRef,
                                                               retainedDistribution.partnerRef,
                                                               retainedDistribution.transactionTypeRef);

                // Iterates the configured period interval. Months without an accounting method, or
                // not valued FULL, are skipped.
                for (MonthOfYear period : config.periodInterval()) {
                    if (accountingMethods.containsKey(period) && accountingMethods.get(period) == AccountingMethod.FULL) {
                        MonthOfYear targetPeriod = yearMapping.getOrDefault(period, period);
                        // Without a distribution share, the total proportion serves as the ratio,
                        // so the NCI part is value × (1 − total proportion) unless a difference
                        // share applies.
                        long val = hasDistributionShare() ? nciShareOfDistribution(period, distributionBalanceList, retainedDistribution.values.value(period))
                                                         : applyDeviation(retainedDistribution.values.value(period), totalProportions.get(period));
                        nciDistribution.addValue(targetPeriod, val);
                        distribution.addValue(targetPeriod, -val);
                    }
                }
            }
        }
    }

    /**
     * Calculate the share owned by NCI based on the result of the queried retained distributions and their total.
     */
    private long nciShareOfDistribution(MonthOfYear currentMonthOfYear, RList<ValueResponse> distributionBalanceList,
                                        long distributionForPeriod) {
        // The percent is rounded to whole units here, while ownershipRatio compares the unrounded
        // percent.
        BigDecimal fPercent = distributionPercent().setScale(0, Numerics.DEFAULT_ROUNDING_MODE);

        Function<ValueResponse, Long> valueExtractor;

        if (shiftToLastPeriod) {
            valueExtractor = vr -> vr.values.endBalanceOfLastPeriod();
        } else {
            valueExtractor = vr -> vr.values.value(currentMonthOfYear);
        }

        BigDecimal total = BigDecimal.valueOf(distributionBalanceList.map(valueExtractor).reduce(Long::sum));

        // The total is integral, so this catches exactly a zero sum and avoids the division below.
        if (total.longValue() == 0) {
            return 0;
        } else if (total.compareTo(BigDecimal.ZERO) >= 0 && fPercent.compareTo(total) >= 0) {
            // the percent covers the non-negative total -> the whole distribution is taken
            return distributionForPeriod;
        } else {
            // Example: percent 12, total 48 gives a ratio of 0.25; a distribution of 30 becomes
            // 7.5 before rounding.
            BigDecimal ratio = fPercent.setScale(12, Numerics.DEFAULT_ROUNDING_MODE)
                                             .divide(total, Numerics.DEFAULT_ROUNDING_MODE);
            return BigDecimal.valueOf(distributionForPeriod)
                             .multiply(ratio)
                             .setScale(0, Numerics.DEFAULT_ROUNDING_MODE).longValue();
        }
    }

    /**
     * Apply the deviating distribution or difference elimination percent on the value based on the ownership ratio if present.
     */
    private long applyDeviation(long value, BigDecimal ratio) {
        BigDecimal val = BigDecimal.valueOf(value);
        BigDecimal adaptedVal;

        // With a difference share, the value is scaled by the difference fraction. Without
        // deviations, the NCI part is value × (1 − ratio), e.g. 1000 with ratio 0.8 gives 200.
        if (deviations.isPresent()) {
            if (hasDifferenceShare()) {
                // A zero value returns before any scaling.
                if (value != 0) {
                    adaptedVal = val.multiply(differenceFraction());
                } else {
                    return 0;
                }
            } else {
                adaptedVal = distributionPercent();
            }
        } else {
            adaptedVal = val.multiply(BigDecimal.ONE.subtract(ratio));
        }

        return adaptedVal.setScale(0, Numerics.DEFAULT_ROUNDING_MODE).longValue();
    }

    private boolean hasDifferenceShare() {
        // Zero or negative fractions count as not configured.
        return deviations.isPresent() && deviations.get().a.isGreaterThan(0d).isTrue();
    }

    private boolean hasDistributionShare() {
        return deviations.isPresent() && deviations.get().b.isGreaterThan(0d).isTrue();
    }

    /**
     * @return the difference elimination deviation as fraction for further calculation (e.g. returns 0.3 for 30%)
     */
    private BigDecimal differenceFraction() {
        // Callers check presence first; this assertion only runs when assertions are enabled.
        assert deviations.isPresent() : "snh: no deviation values found for '" + postingBlock.name + "'!";

        return BigDecimal.valueOf(deviations.get().a.get());
    }

    /**
     * @return the distribution elimination deviation as percent for further calculation (e.g. returns 12.3 for 12.3%)
     */
    private BigDecimal distributionPercent() {
        assert deviations.isPresent() : "snh: no deviation values found for '" + postingBlock.name + "'!";

        return BigDecimal.valueOf(deviations.get().b.get() * 100);
    }
}

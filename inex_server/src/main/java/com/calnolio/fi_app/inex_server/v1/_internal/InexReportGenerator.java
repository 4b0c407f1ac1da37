/*
 * Builds a report that lists account rows on the seller and buyer side for each pair of
 * consolidation units found in the report data. The account lists are filled through the fluent
 * setters before buildReport runs. buildReport resets inherited state, sets the timeframe and
 * validates. It then waits for the general report data and after that the specific report data.
 * Only then does it walk the units and write relation, consolidation and account rows into one
 * table.
 */
package com.calnolio.fi_app.inex_server.v1._internal;

import com.calnolio.actor.ActorRuntimeException;
import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.base.sugar.Checks;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.Instant;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_app_shared.shared.AccountRow;
import com.calnolio.fi_app_shared.shared.ConsolidationRow;
import com.calnolio.fi_app_shared.shared.ReportDataKey;
import com.calnolio.fi_app_shared.shared.ReportGenerator;
import com.calnolio.fi_report.RelationRowLabel;
import com.calnolio.fi_report.Report;
import com.calnolio.fi_report.ReportBuilder;
import com.calnolio.fi_report.RowType;
import com.calnolio.fi_report.TableBuilder;
import com.calnolio.fi_report.Timeframe;

import java.util.HashSet;

@EnhancedBySuperJava
public final class InexReportGenerator extends ReportGenerator {

    /**
     * Nothing in this class clears these lists, so they keep their contents across reports built
     * by the same instance; buildReport itself appends difference accounts for intercompany
     * relationships.
     */
    private final WList<AccountRef> sellerAccountRefs = WList.of();
    private final WList<AccountRef> buyerAccountRefs = WList.of();

    /**
     * Appends rather than replaces, so repeated calls add up; returns this for chaining before
     * buildReport.
     */
    public InexReportGenerator buyerAccounts(ObjectIterable<AccountRef> accountRefs) {
        buyerAccountRefs.injectAll(accountRefs);
        return this;
    }

    public InexReportGenerator sellerAccounts(ObjectIterable<AccountRef> accountRefs) {
        sellerAccountRefs.injectAll(accountRefs);
        return this;
    }

    public Promise<Report> buildReport(Timeframe timeframe) {
        // Inherited state is reset first and the new timeframe is set next, so validate checks the
        // values this call will use.
        clear();
        timeframe(timeframe);
        validate();

        final ReportBuilder builder = Report.create()
                .created(Instant.now(), getUserName())
                .description(description());

        // Intercompany relationship reports also show the difference accounts on the buyer side.
        // Only those not listed yet are appended, so a second buildReport lists each one once.
        if (type == CombinationType.INTERCOMPANY_RELATIONSHIP) {
            buyerAccountRefs.injectAll(differenceAccounts().filter(account -> !buyerAccountRefs.contains(account)));
        }

        // The table is built inside thenMap, only after the general data and then the report data
        // have both been prepared.
        return prepareGeneralReportData(builder).thenAwait(
                () -> prepareReportData().thenMap(() -> {
                    // Intercompany relationship reports use IC_RELATION rows; every other
                    // combination type uses PAIR_RELATION.
                    final TableBuilder reportTable = builder.withTable(
                            type == CombinationType.INTERCOMPANY_RELATIONSHIP ? RowType.IC_RELATION
                                    : RowType.PAIR_RELATION
                    );

                    // Both sets receive the same units from each key: its consolidationUnit and,
                    // when set, its partnerUnit. They therefore hold equal contents, and a unit
                    // seen in many keys appears once.
                    final WListSet<ConsolidationUnit> activeSellerUnits = WListSet.of();
                    final WListSet<ConsolidationUnit> activeBuyerUnits = WListSet.of();
                    for (ReportDataKey showKey : allKeys()) {
                        activeSellerUnits.present(showKey.consolidationUnit);
                        activeBuyerUnits.present(showKey.consolidationUnit);
                        if (showKey.partnerUnit != null) {
                            activeBuyerUnits.present(showKey.partnerUnit);
                            activeSellerUnits.present(showKey.partnerUnit);
                        }
                    }

                    // Both sets are empty only when allKeys() yields no key, and the build then
                    // stops with a not-found failure instead of an empty report.
                    if (activeSellerUnits.isEmpty() || activeBuyerUnits.isEmpty()) {
                        throw new ActorRuntimeException(
                                Failure.notFound("Unable to build report: no ConsolidationUnits found!"));
                    }

                    // Each ordered pair comes up only once, so a combination is skipped when its
                    // mirror (pu, su) has already been visited.
                    final var combinationsBooked = new HashSet<Pair<ConsolidationUnit>>();

                    // Build relation rows for each combination of units
                    for (ConsolidationUnit su : activeSellerUnits) {
                        // Every ordered pair of distinct units is tried, so for units A and B the
                        // loop meets both (A, B) and (B, A). Both are reported unless one is
                        // filtered out or the type is PAIR_COMBINATION.
                        for (ConsolidationUnit pu : activeBuyerUnits) {
                            if (su.equals(pu) || isCombinationFilteredOut(su, pu)) {
                                continue;
                            }

                            if (type == CombinationType.PAIR_COMBINATION
                                    && combinationsBooked.contains(Pair.of(pu, su))) {
                                continue;
                            }

                            // Seller rows use su with pu's partner item and the seller accounts;
                            // buyer rows use pu with su's partner item and the buyer accounts.
                            final IList<AccountRow> sellerAccountRows =
                                    buildAccountRows(su, pu.partnerItemRef, sellerAccountRefs);
                            final IList<AccountRow> buyerAccountRows =
                                    buildAccountRows(pu, su.partnerItemRef, buyerAccountRefs);

                            // A combination with no rows on either side writes nothing, but under
                            // PAIR_COMBINATION it is still marked as booked below, so its mirror
                            // is skipped too.
                            if (buyerAccountRows.isPresent() || sellerAccountRows.isPresent()) {
                                final ConsolidationRow suRow = buildConsolidationRow(
                                        NamedRef.of(su.ref(), su.name), sellerAccountRows
                                );
                                final ConsolidationRow buRow = buildConsolidationRow(
                                        NamedRef.of(pu.ref(), pu.name), buyerAccountRows
                                );

                                // For each combination the table gets the relation row (seller
                                // rows followed by buyer rows), then the seller consolidation row
                                // with its account rows, then the buyer consolidation row with its
                                // account rows.
                                addRelationRow(
                                        reportTable,
                                        RelationRowLabel.of(su, pu, type),
                                        sellerAccountRows.followedBy(buyerAccountRows).collect(IList.collector())
                                );

                                suRow.addToTableBuilder(reportTable);
                                sellerAccountRows.forEach(r -> r.addToTableBuilder(reportTable));

                                buRow.addToTableBuilder(reportTable);
                                buyerAccountRows.forEach(r -> r.addToTableBuilder(reportTable));
                            }

                            if (type == CombinationType.PAIR_COMBINATION) {
                                // None-Order-Combinations can only be booked once
                                combinationsBooked.add(Pair.of(su, pu));
                            }
                        }
                    }

                    // The table is closed once all combinations are written, before the report is
                    // built.
                    reportTable.done();

                    return builder.build();
                })
        ).comment(InexReportGenerator.class, "buildReport", "InexReportGenerator.java", 102);
    }

    @Override
    protected void validate() {
        super.validate();
        if (type == CombinationType.INTERCOMPANY_RELATIONSHIP) {
            Checks.checkStateNotNull(sellerAccountRefs, "Seller accounts not initialized!");
            Checks.checkStateNotNull(buyerAccountRefs, "Buyer accounts not initialized!");
        }
    }
}

/*
 * Turns the posting held by the base report generator into a consolidation report of investment
 * income. The report has one section per investor-to-partner posting block, followed by NCI
 * reclassification sections. Callers first register investment and shareholder accounts through
 * the fluent setters, then call buildReportOfInvestIncome with the relation for each relation
 * block. That method fixes the timeframe, validates, prepares the general report data and looks up
 * the needed accounts. It then routes each posting block either to a relation row or to one of two
 * reclassification groups, according to its issue text.
 */
package com.calnolio.fi_app.investincomeelim_server.v1._internal;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.sugar.Checks;
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.Instant;
import com.calnolio.fi_api.category.Account;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_shared.shared.AccountRow;
import com.calnolio.fi_app_shared.shared.ConsolidationRow;
import com.calnolio.fi_app_shared.shared.ReportGenerator;
import com.calnolio.fi_report.NameRowLabel;
import com.calnolio.fi_report.RelationRowLabel;
import com.calnolio.fi_report.Report;
import com.calnolio.fi_report.ReportBuilder;
import com.calnolio.fi_report.RowType;
import com.calnolio.fi_report.TableBuilder;
import com.calnolio.fi_report.Timeframe;

/**
 * The report data generator for investment income
 *
 *
 */
@EnhancedBySuperJava
public final class InvestIncomeReportGenerator extends ReportGenerator
{
    /**
     * These translated texts serve both as the issue strings that non-relation posting blocks are
     * matched against and as the section headings.
     */
    private final String nciReclassificationIssue = AssistantsLocale.translate_en("Reclassification to non-controlling interests");
    private final String nciReclassificationTitle = AssistantsLocale.translate_en("Reclassification to non-controlling interests");

    /**
     * These accumulate across repeated setter calls and are looked up together with the difference
     * accounts in lookupAllAccounts.
     */
    private final WList<AccountRef> investmentAccountRefs  = WList.of();
    private final WList<AccountRef> shareholderAccountRefs = WList.of();


    /**
     * Creates a report generator.
     */
    public InvestIncomeReportGenerator() { }

    /**
     * Add investment accounts to include them in the report
     */
    public InvestIncomeReportGenerator investmentAccounts(final ObjectIterable<AccountRef> investmentAccountRefs)
    {
        this.investmentAccountRefs.injectAll(investmentAccountRefs);
        return this;
    }


    /**
     * Add shareholder accounts to include them in the report
     */
    public InvestIncomeReportGenerator shareholderAccounts(final ObjectIterable<AccountRef> shareholderAccountRefs)
    {
        this.shareholderAccountRefs.injectAll(shareholderAccountRefs);
        return this;
    }

    /**
     * This entry point is disabled because the report needs the relation per block name, which
     * only buildReportOfInvestIncome receives.
     */
    @Deprecated
    @Override
    public Promise<Report> buildReport(Timeframe timeframe)
    {
        throw new UnsupportedOperationException();
    }


    /**
     * relationsByBlockName needs an entry for every posting block whose name contains " -> ",
     * keyed by the block name.
     */
    public Promise<Report> buildReportOfInvestIncome(final RMap<String, Relation<ConsolidationUnit>> relationsByBlockName)
    {
        // The timeframe is forced to CONSOLIDATION before validate runs, so the YTD check in
        // validate passes on this path.
        timeframe(Timeframe.CONSOLIDATION);
        validate();

        final ReportBuilder reportBuilder = Report.create()
                                                  .created(Instant.now(), getUserName())
                                                  .description(description());

        // Accounts are looked up only after the general report data is prepared, and each block's
        // rows are then built against the full account set.
        return prepareGeneralReportData(reportBuilder).thenAwait(() -> lookupAllAccounts().thenAwait(allAccounts -> {

            final TableBuilder tableBuilder = reportBuilder.withTable(RowType.IC_RELATION);
            // Reclassification blocks are only collected inside the loop and emitted after it, so
            // they always follow every relation section, whatever the block order.
            final IListBuilder<RMap<ConsolidationUnitRef, IListBuilder<AccountRow>>> reclassificationNCIIssueRows = IListBuilder.of();
            final IListBuilder<RMap<ConsolidationUnitRef, IListBuilder<AccountRow>>> reclassificationNCITitleRows = IListBuilder.of();

            for(final PostingBlock block : posting.blocks()
                                                  .values())
            {
                final RMap<ConsolidationUnitRef, IListBuilder<AccountRow>> blockRows = buildAccountRows(block, allAccounts);

                if(block.name.contains(
                                       " -> "//posting block is a relation
                                      ))
                {
                    final Relation<ConsolidationUnit> relatedUnits = relationsByBlockName.get(block.name);
                    final ConsolidationUnit investor = relatedUnits.from;
                    final ConsolidationUnit partner = relatedUnits.to;

                    // A unit with no rows in this block gets an empty list, so both sides of the
                    // relation always appear in the table.
                    final IList<AccountRow> investorRows = blockRows.getOrDefault(investor.ref(), IListBuilder.of())
                                                                    .build();
                    final IList<AccountRow> partnerRows = blockRows.getOrDefault(partner.ref(), IListBuilder.of())
                                                                   .build();

                    final ConsolidationRow investorConsolidationRow = buildConsolidationRow(NamedRef.of(investor.ref(), investor.name), investorRows);
                    final ConsolidationRow partnerConsolidationRow = buildConsolidationRow(NamedRef.of(partner.ref(), partner.name), partnerRows);

                    // The relation row summarises the investor rows followed by the partner rows.
                    // Each side is then listed again under its own consolidation row.
                    addRelationRow(tableBuilder,
                                   RelationRowLabel.of(investor, partner, type),
                                   investorRows.followedBy(partnerRows)
                                               .collect(IList.collector()));

                    investorConsolidationRow.addToTableBuilder(tableBuilder);
                    investorRows.forEach(accountRow -> accountRow.addToTableBuilder(tableBuilder));

                    partnerConsolidationRow.addToTableBuilder(tableBuilder);
                    partnerRows.forEach(accountRow -> accountRow.addToTableBuilder(tableBuilder));

                }
                else
                {
                    // The issue is read from the first line key only. The assertion expects the
                    // block to touch exactly one unit, and it runs only when assertions are
                    // enabled.
                    final String postingIssue = block.lineLookup()
                                                     .keys()
                                                     .map(key -> key.issue)
                                                     .first();
                    assert blockRows.size() == 1 : "Multiple consolidation units are not expected for the report of '" + block.name + "' - '" + postingIssue + "'!";

                    // Blocks are routed by exact issue text. Any issue other than the two
                    // reclassification texts aborts report building with
                    // ShouldNeverHappenException.
                    if(postingIssue.equals(nciReclassificationIssue))
                    {
                        reclassificationNCIIssueRows.inject(blockRows);
                    }
                    else if(postingIssue.equals(nciReclassificationTitle))
                    {
                        reclassificationNCITitleRows.inject(blockRows);
                    }
                    else
                    {
                        throw new ShouldNeverHappenException("Unexpected issue type in posting block '" + block.name + "'. Reclassification issue was expected but '" + postingIssue + "' was provided!");
                    }
                }
            }

            // The issue section comes before the title section, and each section is left out when
            // its group is empty.
            addReclassificationSection(tableBuilder, reclassificationNCIIssueRows.build(), nciReclassificationIssue);
            addReclassificationSection(tableBuilder, reclassificationNCITitleRows.build(), nciReclassificationTitle);

            // The table is closed before the report is built from the builder.
            tableBuilder.done();
            return Promise.of(reportBuilder.build()).comment(InvestIncomeReportGenerator.class, "lambda$buildReportOfInvestIncome$3", "InvestIncomeReportGenerator.java", 164);
        }).comment(InvestIncomeReportGenerator.class, "lambda$buildReportOfInvestIncome$4", "InvestIncomeReportGenerator.java", 120)).comment(InvestIncomeReportGenerator.class, "buildReportOfInvestIncome", "InvestIncomeReportGenerator.java", 119);
    }



    @Override
    protected void validate()
    {
        super.validate();
        // Rejects the YTD timeframe after the base checks have passed.
        Checks.checkState(timeframe() != Timeframe.YTD, "The report for investment income don't provide YTD reports!");

    }


    /**
     * Writes a name heading, then, for each collected block, the unit's consolidation row followed
     * by its account rows. Each collected map holds one unit, so its first key identifies that
     * unit, which is resolved through consolidationUnitMap.
     */
    private void addReclassificationSection(final TableBuilder tableBuilder,
                                            final IList<RMap<ConsolidationUnitRef, IListBuilder<AccountRow>>> reclassificationRows,
                                            final String translatedSection)
    {
        if(reclassificationRows.isPresent())
        {
            tableBuilder.addOKRelationRow(NameRowLabel.of(AssistantsLocale.translate_en(translatedSection)));

            for(final RMap<ConsolidationUnitRef, IListBuilder<AccountRow>> rowsPerUnit : reclassificationRows)
            {
                final ConsolidationUnit unit = consolidationUnitMap().get(rowsPerUnit.keys()
                                                                                     .first());
                final IList<AccountRow> accountRows = rowsPerUnit.get(unit.ref()).build();

                buildConsolidationRow(NamedRef.of(unit.ref(), unit.name), accountRows).addToTableBuilder(tableBuilder);
                accountRows.forEach(row -> row.addToTableBuilder(tableBuilder));
            }
        }
    }

    /**
     * Issues one account lookup per registered investment, shareholder and difference account ref.
     * It waits for all of them through Promise.ofAll and then collects the accounts into an
     * IListSet.
     */
    private Promise<IListSet<Account>> lookupAllAccounts()
    {
        final WList<AccountRef> allAccountRefs = WList.of();

        allAccountRefs.injectAll(investmentAccountRefs)
                      .injectAll(shareholderAccountRefs)
                      .injectAll(differenceAccounts());

        final IListBuilder<Promise<Account>> promises = IListBuilder.of();

        allAccountRefs.forEach(accountRef -> promises.inject(fiBasisActorApi.categoryApi()
                                                                            .lookupAccount(accountRef)));

        return Promise.ofAll(promises.build())
                      .thenMap(accountList -> accountList.stream()
                                                         .collect(IListSet.collector()));
    }
}

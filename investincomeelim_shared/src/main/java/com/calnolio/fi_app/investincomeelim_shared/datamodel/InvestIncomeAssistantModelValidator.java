/*
 * Checks an investment-income elimination assistant model for missing or inconsistent settings and
 * reports each problem as a warning through a ValidationMessageCallback. validate runs five
 * section checks: basis, elimination, profit or loss transfers, distributions and reports. Checks
 * that need only the model add their warnings at once. Checks that need lookups on the basis or co
 * actor API are collected as promises and joined into one Promise<Void>, and their warnings arrive
 * when each lookup completes. The model and both API handles are fixed at construction and shared
 * by every check. When the chosen adjustment level group has become consolidatable, its check
 * returns a failed promise carrying a ModelChangeAfterValidationFailureReason.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.document.locale.UIText;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeCategoryRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.ModelChangeAfterValidationFailureReason;
import com.calnolio.fi_app_integration.ValidationMessageCallback;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validator for the consistency of an InvestIncomeAssistantModel
 */
@EnhancedBySuperJava
final class InvestIncomeAssistantModelValidator {

	/**
	 * the model
	 */
	private final InvestIncomeAssistantModel model;

	/**
	 * api for the basis app
	 */
	private final FiBasisActorApi basisActorApi;

	/**
	 * api for the co app
	 */
	private final FiCoActorApi coActorApi;
	
	/**
	 * Constructs a new validator
	 *
	 * @param configurationContext the context
	 * @param model                the model
	 */
	InvestIncomeAssistantModelValidator(AssistantConfigurationContext configurationContext, InvestIncomeAssistantModel model) {
		// The model and both actor APIs are resolved once here, so every check of this validator
		// reads the same model and addresses the same stage.
		this.model = model;
		basisActorApi = createBasisActorApi(configurationContext);
		coActorApi = createCoActorApi(configurationContext);
	}

	/**
	 * Validates the model
	 *
	 * @param callback the callback for the messages to be added to
	 * @return the asynchronous result
	 */
	Promise<Void> validate(@NotNull ValidationMessageCallback callback) {
		// Each section check starts running as soon as it is called here. Only its promise is
		// kept, and the promises are joined with Promise.ofAll; asVoid drops the collected
		// results.
		IListBuilder<Promise<Void>> promises = IListBuilder.of();

		// Warnings that need no lookup are added in the order of these calls. Warnings that depend
		// on a lookup are added later, when that lookup completes, so the callback's contents are
		// only complete once the returned promise is.
		promises.inject(validateBasis(callback));
		promises.inject(validateElimination(callback));
		promises.inject(validateProfitOrLossTransfers(callback));
		promises.inject(validateDistributions(callback));
		promises.inject(validateReports(callback));

		return Promise.ofAll(promises.build()).asVoid();
	}

	private @NotNull
	FiBasisActorApi createBasisActorApi(@Nullable AssistantConfigurationContext configurationContext) {
		// A null context, or one without a remote stage alias, uses the default basis address.
		// Otherwise the address is redirected to that alias.
		return configurationContext != null && configurationContext.getRemoteStageAlias() != null
				? FiBasisActorApi.of(FiBasisActorApi.ADDRESS.withRemoteStageAlias(configurationContext.getRemoteStageAlias()))
				: FiBasisActorApi.of(FiBasisActorApi.ADDRESS);
	}

	private @NotNull
	FiCoActorApi createCoActorApi(@Nullable AssistantConfigurationContext configurationContext) {
		// Same rule as for the basis API: only a context with a non-null remote stage alias
		// redirects the co address.
		return configurationContext != null && configurationContext.getRemoteStageAlias() != null
				? FiCoActorApi.of(FiCoActorApi.ADDRESS.withRemoteStageAlias(configurationContext.getRemoteStageAlias()))
				: FiCoActorApi.of(FiCoActorApi.ADDRESS);
	}

	/**
	 * The adjustment level group lookup is the only asynchronous part of the basis section; the
	 * target and filter checks add their warnings synchronously.
	 */
	private Promise<Void> validateBasis(ValidationMessageCallback callback) {
		IListBuilder<Promise<Void>> promises = IListBuilder.of();

		promises.inject(validateAdjustmentLevelGroup(callback, this.model.proportionedBaseAdjustmentLevelElementRef));

		if (!model.targetAdjustmentLevelRef.isPresent()) {
			// A missing target adjustment level is reported as a warning only and does not stop
			// the remaining checks.
			callback.addWarningMessage(
					TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'. Please choose an element of type '%2$s'!",
							IList.of(TranslatableString.of("General"), TranslatableString.of("Adjustment level for consolidation postings"),
									TranslatableString.of("Target"))));
		}

		// Filter entries are required only when the filter mode narrows the selection. With
		// FilterMode.ALL an empty entry list is accepted.
		if (model.consolidationUnitFilterSelection.get() != GroupHistoryRetrievalOptions.FilterMode.ALL && !model.consolidationUnitFilterEntries
				.isPresent()) {
			callback.addWarningMessage(TranslatableString
					.of("On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!",
							IList.of(TranslatableString.of("General"), TranslatableString.of("Consolidation area"),
									TranslatableString.of("Consolidation unit"))));
		}

		return Promise.ofAll(promises.build()).asVoid();
	}

	private Promise<Void> validateElimination(ValidationMessageCallback callback) {
		IListBuilder<Promise<Void>> promises = IListBuilder.of();

		// When both elimination flags are off, one warning is raised here. The transfer and
		// distribution sections then return completed promises without checking anything.
		if (model.transferElimination.isFalse() && model.distributionElimination.isFalse()) {
			callback.addWarningMessage(TranslatableString
					.of("On the '%1$s' tab, in the area '%2$s', at least one check box must be activated!",
							IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination functions"))));
		}

		// An empty income list gets one warning. Otherwise every listed account or item is looked
		// up and must have the TRANSACTION_FIGURE period type.
		if (!model.incomeFromInvestmentsCategories.isPresent()) {
			callback.addWarningMessage(
					TranslatableString.of(
							"On the '%1$s' tab, in the '%2$s' area, the list is empty. Please choose at least one element of type '%3$s' or '%4$s'!",
							IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Income from investments"),
									TranslatableString.of("Account"), TranslatableString.of("Item"))));
		} else {
			// The fifth parameter fills '%5$s' with the English name of the required period type.
			IList<Object> messageParams = IList.of(TranslatableString.of("Elimination"),
					TranslatableString.of("Income from investments"), TranslatableString.of("Account"),
					TranslatableString.of("Item"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
			promises.inject(
					checkCategoryPeriodType(model.incomeFromInvestmentsCategories, PeriodType.TRANSACTION_FIGURE, callback, messageParams,
							"On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. "
									+ "Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!"));
		}

		// The default difference account and default transaction type are checked separately, so a
		// model lacking both gets two warnings.
		if (!model.defaultDifferenceAccount.isPresent()) {
			callback.addWarningMessage(TranslatableString.of(
					"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'. Please choose an element of type '%3$s'!",
					IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
							TranslatableString.of("Account"), TranslatableString.of("Account"))));
		}

		if (!model.defaultDifferenceTransactionType.isPresent()) {
			callback.addWarningMessage(TranslatableString.of(
					"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'. Please choose an element of type '%3$s'!",
					IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
							TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
		}
		// validateDifferences runs synchronously, so its warnings are already added when this
		// section's promise is returned.
		validateDifferences(callback);

		return Promise.ofAll(promises.build()).asVoid();
	}

	private Promise<Void> validateProfitOrLossTransfers(ValidationMessageCallback callback) {
		// The transfer section is checked only when transfer elimination is on. Otherwise an
		// already completed promise is returned.
		if (model.transferElimination.isTrue()) {
			IListBuilder<Promise<Void>> promises = IListBuilder.of();

			// An empty transfer list gets a warning. Otherwise each entry must have the
			// TRANSACTION_FIGURE period type.
			if (!model.profitOrLossTransferredCategories.isPresent()) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, the list is empty. Please choose at least one element of type '%3$s' or '%4$s'!",
						IList.of(TranslatableString.of("Profit or loss transfers"), TranslatableString.of("Profit or loss transfers"),
								TranslatableString.of("Account"), TranslatableString.of("Item"))));
			} else {
				IList<Object> messageParams = IList.of(TranslatableString.of("Profit or loss transfers"),
						TranslatableString.of("Profit or loss transfers"), TranslatableString.of("Account"),
						TranslatableString.of("Item"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
				promises.inject(
						checkCategoryPeriodType(model.profitOrLossTransferredCategories, PeriodType.TRANSACTION_FIGURE, callback,
								messageParams,
								"On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. "
										+ "Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!"));
			}

			// The non-controlling-interest compensation list is optional. Only a non-empty list is
			// type-checked, and only then is the NCI target account required.
			if (!model.profitOrLossCompensationNCICategories.isEmpty()) {
				IList<Object> messageParams = IList
						.of(TranslatableString.of("Profit or loss transfers"), TranslatableString.of("Compensation to non-controlling interests (optional)"),
								TranslatableString.of("Account"), TranslatableString.of("Item"),
								TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
				promises.inject(
						checkCategoryPeriodType(model.profitOrLossCompensationNCICategories, PeriodType.TRANSACTION_FIGURE, callback,
								messageParams,
								"On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. "
										+ "Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!"));

				if (!model.profitOrLossNCITargetAccount.isPresent()) {
					callback.addWarningMessage(TranslatableString.of(
							"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'. Please choose an element of type '%3$s'!",
							IList.of(TranslatableString.of("Profit or loss transfers"),
									TranslatableString.of("Compensation to non-controlling interests (optional)"),
									TranslatableString.of("Account"),
									TranslatableString.of("Profit or loss attributable to non-controlling interests"))));
				}
			}
			return Promise.ofAll(promises.build()).asVoid();
		} else {
			return Promise.okVoid();
		}
	}

	private Promise<Void> validateDistributions(ValidationMessageCallback callback) {
		// The distribution section is checked only when distribution elimination is on. Otherwise
		// an already completed promise is returned.
		if (model.distributionElimination.isTrue()) {
			IListBuilder<Promise<Void>> promises = IListBuilder.of();

			if (!model.distributionCategories.isPresent()) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, the list is empty. Please choose at least one element of type '%3$s' or '%4$s'!",
						IList.of(TranslatableString.of("Distributions"), TranslatableString.of("Distributions from retained earnings"),
								TranslatableString.of("Account"), TranslatableString.of("Item"))));
			} else {
				// Distribution categories must have the BALANCE_WITH_CARRY_FORWARD period type,
				// unlike the TRANSACTION_FIGURE required for income and transfers.
				IList<Object> messageParams = IList.of(TranslatableString.of("Distributions"),
						TranslatableString.of("Distributions from retained earnings"), TranslatableString.of("Account"),
						TranslatableString.of("Item"), TranslatableString.of(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng));
				promises.inject(
						checkCategoryPeriodType(model.distributionCategories, PeriodType.BALANCE_WITH_CARRY_FORWARD, callback, messageParams,
								"On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. "
										+ "Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!"));
				// The parameters are rebuilt so that '%5$s' names the transaction type category
				// for the shared-category message.
				messageParams = IList.of(TranslatableString.of("Distributions"), TranslatableString.of("Distributions from retained earnings"),
						TranslatableString.of("Account"), TranslatableString.of("Item"), TranslatableString.of("Transaction type category"));
				// This check warns when the chosen categories resolve to more than one transaction
				// type category.
				promises.inject(checkSharedTransactionTypeCategory(model.distributionCategories, callback, messageParams));

			}

			if (!model.distributionTransactionType.isPresent()) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'. Please choose an element of type '%3$s'!",
						IList.of(TranslatableString.of("Distributions"), TranslatableString.of("Distributions from retained earnings"),
								TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
			} else {
				IList<Object> messageParams = IList
						.of(TranslatableString.of("Distributions"), TranslatableString.of("Distributions from retained earnings"),
								TranslatableString.of("Transaction type"));
				// The list may be empty at this point, because an empty list only produced a
				// warning above. checkMatchingTransactionTypeCategory returns a completed promise
				// in that case.
				promises.inject(checkMatchingTransactionTypeCategory(model.distributionCategories, model.distributionTransactionType, callback,
						messageParams));
			}

			if (model.distributionNCITargetAccount.isPresent()) {
				IList<Object> messageParams = IList
						.of(TranslatableString.of("Distributions"), TranslatableString.of("Non-controlling interests (optional)"),
								TranslatableString.of("Account"), TranslatableString.of("Account"),
								TranslatableString.of(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng));
				// The single NCI target account is wrapped in a one-element list so the same
				// period-type check can be reused.
				promises.inject(checkCategoryPeriodType(WList.of(model.distributionNCITargetAccount), PeriodType.BALANCE_WITH_CARRY_FORWARD, callback, messageParams,
						"On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for '%3$s'. Please choose an element of type '%4$s'"
								+ " with period type '%5$s'!"));

				// The individual table is checked only under INDIVIDUAL_CONFIGURATION. Other NCI
				// methods need no table rows.
				if (model.distributionNCIMethod.get() == DistributionNCIMethod.INDIVIDUAL_CONFIGURATION) {
					if (model.individualNCITableEntries.isEmpty()) {
						callback.addWarningMessage(TranslatableString.of(
								"On the '%1$s' tab, in the '%2$s' area, the table '%3$s' is empty. Please choose at least one element of type '%4$s'!",
								IList.of(TranslatableString.of("Distributions"), TranslatableString.of("Non-controlling interests (optional)"),
										TranslatableString.of("Adjust non-controlling interests based on individual configuration"),
										TranslatableString.of("Consolidation dimension element"))));
					} else {
						IList<Object> tableMessageParams = IList.of(TranslatableString.of("Distributions"),
								TranslatableString.of("Non-controlling interests (optional)"),
								TranslatableString.of("Adjust non-controlling interests based on individual configuration"),
								TranslatableString.of("Percentage"), TranslatableString.of("Amount"));
						// These flags let each of the two warnings appear at most once for the
						// whole table. For example, rows (0,0), (10,0), (5,100), (0,0) give one
						// missing-values warning from the first row and one ambiguity warning from
						// the third, and the last row adds nothing.
						boolean missingValues = false;
						boolean ambiguousValues = false;
						for (IndividualNCITableEntry entry : model.individualNCITableEntries) {
							// A row counts as missing when both percentage and amount compare
							// exactly equal to 0d.
							if (entry.getPercentage().get() == 0d && entry.getAmount().get() == 0d && !missingValues) {
								missingValues = true;
								callback.addWarningMessage(TranslatableString.of(
										"On the '%1$s' tab, in the '%2$s' area, the values in table '%3$s' are missing. Please fill in either '%4$s' or '%5$s'!",
										tableMessageParams));
							}
							// A row counts as ambiguous when both percentage and amount are
							// non-zero, because each row must use exactly one of the two.
							if (entry.getPercentage().get() != 0d && entry.getAmount().get() != 0d && !ambiguousValues) {
								ambiguousValues = true;
								callback.addWarningMessage(TranslatableString.of(
										"On the '%1$s' tab, in the '%2$s' area, there are ambiguous values in table '%3$s'. Please fill in each row either '%4$s' or '%5$s'!",
										tableMessageParams));
							}
						}
					}
				}
			}

			return Promise.ofAll(promises.build()).asVoid();
		} else {
			return Promise.okVoid();
		}
	}

	/**
	 * All four checks walk the same deviating rows synchronously. Each reports its own kind of
	 * problem independently of the others.
	 */
	private void validateDifferences(ValidationMessageCallback callback) {
		validateDifferenceAccounts(callback);
		validateSelfInvestment(callback);
		validateDuplicateRelationships(callback);
		validateDeviatingAccountTypes(callback);
	}

	/**
	 * Every row lacking an investor or an investment gets its own warning. A row lacking both gets
	 * two warnings.
	 */
	private void validateDifferenceAccounts(ValidationMessageCallback callback) {
		for (Entry entry : this.model.deviatingDifferenceAccountAndTransactionTypes) {
			if (entry.getCompany1() == null) {
				// The row number is indexOf(entry) + 1, so the first row reads as 1.
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, for the investment relationship in row '%3$s' no element of type '%4$s' has been chosen "
								+ "for '%5$s'. Please choose an element of type '%4$s'!",
						IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
								model.deviatingDifferenceAccountAndTransactionTypes.indexOf(entry) + 1,
								TranslatableString.of("Consolidation dimension element"), TranslatableString.of("Investor"))));
			}
			if (entry.getCompany2() == null) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, for the investment relationship in row '%3$s' no element of type '%4$s' has been chosen "
								+ "for '%5$s'. Please choose an element of type '%4$s'!",
						IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
								model.deviatingDifferenceAccountAndTransactionTypes.indexOf(entry) + 1,
								TranslatableString.of("Consolidation dimension element"), TranslatableString.of("Investment"))));
			}
		}
	}

	private void validateSelfInvestment(ValidationMessageCallback callback) {
		for (Entry entry : model.deviatingDifferenceAccountAndTransactionTypes) {
			// A row matches when both company references are identical, which includes both being
			// null, or when two non-null companies have equal oids.
			if (entry.getCompany1() == entry.getCompany2() ||
					(entry.getCompany1() != null && entry.getCompany2() != null
							&& entry.getCompany1().oid() == entry.getCompany2().oid())) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the investment relationship "
								+ "in row '%4$s'! Please choose different elements!",
						IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
								TranslatableString.of("Consolidation dimension element"),
								model.deviatingDifferenceAccountAndTransactionTypes.indexOf(entry) + 1)));
				// Only the first matching row is reported; the break ends the scan.
				break;
			}
		}
	}

	private void validateDuplicateRelationships(ValidationMessageCallback callback) {
		// Duplicates are judged by the companies' oids, not by Entry.equals; rows lacking a company
		// are reported by validateDifferenceAccounts instead. The first repeated relationship ends
		// the scan, so one warning covers all duplicates.
		final Set<List<Long>> relationships = new HashSet<>();
		for (Entry entry : model.deviatingDifferenceAccountAndTransactionTypes) {
			// The oid pair is ordered investor first, so A to B and B to A count as different
			// relationships. HashSet.add returns false only for a pair seen before.
			if (entry.getCompany1() != null && entry.getCompany2() != null
					&& !relationships.add(List.of(entry.getCompany1().oid(), entry.getCompany2().oid()))) {
				callback.addWarningMessage(TranslatableString.of(
						"On the '%1$s' tab, in the '%2$s' area, duplicate investment relationships exist. Please choose different elements or delete duplicates!",
						IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"))));
				break;
			}
		}
	}

	/**
	 * Only rows whose deviating values are a SimpleEntry are checked; rows with other deviating
	 * value types are skipped. The scan stops at the first SimpleEntry row that lacks an account
	 * or a transaction type, so at most one row is reported.
	 */
	private void validateDeviatingAccountTypes(ValidationMessageCallback callback) {
		for (Entry entry : model.deviatingDifferenceAccountAndTransactionTypes) {
			if (entry.getDeviatingValues() instanceof SimpleEntry) {
				SimpleEntry deviatingValues = (SimpleEntry) entry.getDeviatingValues();
				// A missing account always gets a warning. If the transaction type is present, the
				// method returns at once; otherwise it falls through so the same row also gets a
				// transaction type warning.
				if (deviatingValues.getDifferencesAccount() == null) {
					IList<Object> messageParams = IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
							TranslatableString.of("Account"), companyName(entry.getCompany1()), companyName(entry.getCompany2()));
					addWarning(callback, messageParams);
					// This return ends the whole method, not just this row, so later rows are not
					// examined.
					if (deviatingValues.getDifferencesTransactionType() != null) {
						return;
					}
				}
				if (deviatingValues.getDifferencesTransactionType() == null) {
					IList<Object> messageParams = IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Differences"),
							TranslatableString.of("Transaction type"), companyName(entry.getCompany1()), companyName(entry.getCompany2()));
					addWarning(callback, messageParams);
					// Reached both when only the transaction type is missing and when both values
					// are missing. For example, a row with neither value yields an account warning
					// and then a transaction type warning, and the scan stops.
					return;
				}
			}
		}

	}

	/**
	 * The shared template is filled from the caller's parameters. '%3$s' is the missing element
	 * type, and '%4$s' and '%5$s' are the investor and investment names.
	 */
	private void addWarning(ValidationMessageCallback callback, IList<Object> messageParams) {
		callback.addWarningMessage(TranslatableString.of(
				// @formatter:off
				"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the investment relationship '%4$s' <-> '%5$s'. " +
						"Please choose an element of type '%3$s'!",
				// @formatter:on
				messageParams));
	}

	/**
	 * A null company is shown as "Unknown company", so a row lacking a company can still be named
	 * in the message.
	 */
	private String companyName(@Nullable NamedRef company) {
		return company != null ? company.name() : "Unknown company";
	}

	/**
	 * Report checks apply only when the report is included. An empty scope list gets a warning,
	 * and only a non-empty list with a present, non-ALL filter is compared with the filter.
	 */
	private Promise<Void> validateReports(ValidationMessageCallback callback) {
		final IListBuilder<Promise<Void>> promises = IListBuilder.of();
		if (model.includeYdocReport.isTrue()) {
			if (model.reportConsolidationScopes.isEmpty()) {
				callback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, at least one element of type '%2$s' must be chosen for generating the report!",
						IList.of(TranslatableString.of("Reports"), TranslatableString.of("Consolidation area"))));
			} else if (model.consolidationUnitFilterSelection.isPresent() && model.consolidationUnitFilterSelection.get() != GroupHistoryRetrievalOptions.FilterMode.ALL) {
				validateReportConsolidationScopes(callback, promises);
			}
		}
		return Promise.ofAll(promises.build()).asVoid();
	}

	/**
	 * Scopes listed directly in the filter entries are gathered into a mutable list. In the
	 * include case it is later extended with the scopes of filtered units.
	 */
	private void validateReportConsolidationScopes(@NotNull ValidationMessageCallback callback, IListBuilder<Promise<Void>> promises) {
		final WList<ConsolidationScopeRef> filteredConsolidationScopes = this.model.consolidationUnitFilterEntries
				.map(ROptional::get)
				.map(NamedRef::getRef)
				.filter(ref -> ref instanceof ConsolidationScopeRef)
				.map(ConsolidationScopeRef.class::cast)
				.collect(WList.collector());
		// In EXCLUDE mode only scopes listed directly in the filter are compared. Chosen report
		// scopes are matched to them by oid, without any lookup.
		if (this.model.consolidationUnitFilterSelection.get() == GroupHistoryRetrievalOptions.FilterMode.EXCLUDE) {

			final ObjectIterable<WOptional<NamedRef>> excludedScopes = this.model.reportConsolidationScopes
					.filter(opt -> opt.isPresent() && filteredConsolidationScopes.anyMatch(i -> i.oid == opt.get().oid()));
			if (excludedScopes.isPresent()) {
				// Names of matching scopes are joined with commas, for example "North,South", and
				// placed in '%3$s' of a single warning.
				final String scopes = excludedScopes.map(ROptional::get).map(NamedRef::name).toString(",");
				callback.addWarningMessage(TranslatableString
						.of("On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'",
								IList.of(TranslatableString.of("Reports"), TranslatableString.of("General"), scopes)));
			}
		} else {
			// otherwise, warn about report consolidation areas that are neither filtered directly nor contain a filtered consolidation unit
			final IList<ConsolidationUnitRef> filteredConsolidationUnits = this.model.consolidationUnitFilterEntries
					.map(ROptional::get)
					.map(NamedRef::getRef)
					.filter(ref -> ref instanceof ConsolidationUnitRef)
					.map(ConsolidationUnitRef.class::cast)
					.collect(IList.collector());
			// Each filtered unit is looked up on the co API and mapped to its owning scope. One
			// promise is made per unit.
			final IListBuilder<Promise<ConsolidationScopeRef>> promisesBuilder = IListBuilder.of();
			for (ConsolidationUnitRef consolidationUnitRef : filteredConsolidationUnits) {
				promisesBuilder.inject(coActorApi.lookupConsolidationUnit(consolidationUnitRef)
						.thenMap(consolidationUnit -> consolidationUnit.consolidationScopeRef));
			}
			// When all unit lookups are done, their scopes are added to the directly filtered
			// ones. Any chosen report scope matching none of them by oid is named in one warning.
			// For example, a filter with scope S1 and a unit belonging to S2, checked against
			// report scopes S1, S2 and S3, names only S3.
			promises.inject(Promise.ofAll(promisesBuilder.build())
					.thenDontWait(unitScopes -> {
						// The scope list is only read after this append, so the noneMatch test
						// below sees both direct and unit-derived scopes.
						filteredConsolidationScopes.injectAll(JdkCollectionBridge.asYdkObjectIterable(unitScopes));
						final ObjectIterable<WOptional<NamedRef>> nonIncludedScopes = this.model.reportConsolidationScopes
								.filter(opt -> opt.isPresent() && filteredConsolidationScopes.noneMatch(i -> i.oid == opt.get().oid()));
						if (nonIncludedScopes.isPresent()) {
							final String scopes = nonIncludedScopes.map(ROptional::get).map(NamedRef::name).toString(",");
							callback.addWarningMessage(TranslatableString
									.of("On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'",
											IList.of(TranslatableString.of("Reports"), TranslatableString.of("General"), scopes)));
						}
					})
					.comment(InvestIncomeAssistantModelValidator.class, "validateReportConsolidationScopes", "InvestIncomeAssistantModelValidator.java", 497));
		}
	}

	/**
	 * Validates a list of categories. Checks if the categories (items or accounts) have a specific period type. If not, the specified message is shown.
	 */
	private Promise<Void> checkCategoryPeriodType(WList<WOptional<NamedRef>> categories, PeriodType requiredPeriodType, ValidationMessageCallback callback,
			IList<Object> messageParams, @UIText(UIText.Language.EN) String message) {
		// Each category is looked up as an item or an account, and its period type is compared
		// with the required one. Every mismatching entry adds the same warning, so two wrong
		// accounts yield two identical messages.
		IListBuilder<Promise<Void>> promises = IListBuilder.of();

		for (WOptional<? extends NamedRef> category : categories) {
			// Each entry is read with get(), without checking that it is present.
			Ref ref = category.get().getRef();
			if (ref instanceof ItemRef) {
				promises.inject(this.basisActorApi.categoryApi().lookupItem((ItemRef) ref).thenDontWait(item -> {
					if (item.periodType() != requiredPeriodType) {
						callback.addWarningMessage(TranslatableString.of(message, messageParams));
					}
				}).comment(InvestIncomeAssistantModelValidator.class, "lambda$checkCategoryPeriodType$11", "InvestIncomeAssistantModelValidator.java",
						535));
			} else if (ref instanceof AccountRef) {
				promises.inject(this.basisActorApi.categoryApi().lookupAccount((AccountRef) ref).thenDontWait(account -> {
					if (account.periodType() != requiredPeriodType) {
						callback.addWarningMessage(TranslatableString.of(message, messageParams));
					}
				}).comment(InvestIncomeAssistantModelValidator.class, "lambda$checkCategoryPeriodType$11", "InvestIncomeAssistantModelValidator.java",
						544));
			} else {
				// Any other kind of reference throws during the loop, before a promise is
				// returned, so the exception reaches the caller of this method instead of failing
				// a promise.
				throw new ShouldNeverHappenException("Only Accounts or Items should be allowed!");
			}
		}

		return Promise.ofAll(promises.build()).asVoid();
	}

	/**
	 * Checks if all selected categories (Account or Item) share the same transaction type category.
	 *
	 * @param categories which should be checked.
	 * @param callback   for warning messages.
	 * @return Promise<Void>
	 */
	private Promise<Void> checkSharedTransactionTypeCategory(WList<WOptional<NamedRef>> categories, ValidationMessageCallback callback,
			IList<Object> messageParams) {

		// Each category is resolved to its transaction type category, and the results are
		// de-duplicated in a HashSet. More than one distinct value gives a warning; zero or one
		// gives none.
		return Promise.ofAll(transactionTypeCategoryRefs(categories)).thenDontWait(list -> {
			Set<TransactionTypeCategoryRef> categoryRefs = new HashSet<>(list);
			if (categoryRefs.size() > 1) {
				callback.addWarningMessage(
						TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. "
								+ "Please choose only elements of type '%3$s' or '%4$s' from the same '%5$s'!", messageParams));
			}
		}).comment(InvestIncomeAssistantModelValidator.class, "checkSharedTransactionTypeCategory", "InvestIncomeAssistantModelValidator.java", 561)
				.asVoid();
	}

	/**
	 * Checks if the selected categories share the transaction type category of the selected transaction type. A warning is only added if all
	 * categories share exactly one transaction type category and it differs from the transaction type's one. If the distribution transaction type is
	 * the transaction type default, no check is done.
	 *
	 * @param categories      which should be checked.
	 * @param distributionTT  which have to match the categories.
	 * @param callback        for warning messages.
	 * @param messageParams   for the warning message.
	 * @return Promise<Void>
	 */
	private Promise<Void> checkMatchingTransactionTypeCategory(RList<WOptional<NamedRef>> categories, WOptional<NamedRef> distributionTT,
			ValidationMessageCallback callback, IList<Object> messageParams) {

		// Nothing is checked for an empty category list or a missing transaction type. The
		// platform's default transaction type is also accepted without lookup.
		if (!categories.isEmpty() && distributionTT.isPresent()) {
			return distributionTT.isPresent() && distributionTT.get().getRef().equals(TransactionTypeApi.transactionTypeDefault()) ?
					Promise.okVoid() :
					this.basisActorApi.transactionTypeApi()
							.lookupTransactionType((TransactionTypeRef) distributionTT.get().getRef())
							.thenAwait(transactionType -> Promise.ofAll(transactionTypeCategoryRefs(categories)).thenAwait(list -> {
								Set<TransactionTypeCategoryRef> categoryRefs = new HashSet<>(list);
								// A warning is added only when all categories share exactly one
								// category and it differs from the transaction type's. For
								// example, categories resolving to {C1} with the type in C2 warn.
								// Mixed {C1, C2} does not warn here, since the shared-category
								// check already reports it.
								if (categoryRefs.size() == 1 && !categoryRefs.contains(transactionType.getTransactionTypeCategoryRef())) {
									callback.addWarningMessage(TranslatableString
											.of("On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for '%3$s'. Please choose an element of the same transaction type category as the account chosen in this area!", messageParams));
								}
								return Promise.okVoid();
							}).comment(InvestIncomeAssistantModelValidator.class, "lambda$checkMatchingTransactionTypeCategory$14",
									"InvestIncomeAssistantModelValidator.java", 585))
							.comment(InvestIncomeAssistantModelValidator.class, "checkMatchingTransactionTypeCategory", "InvestIncomeAssistantModelValidator.java",
									583);
		} else {
			return Promise.okVoid();
		}
	}

	/**
	 * Resolves the list of category references to a list of promises for TransactionTypeCategoryRefs.
	 *
	 * @param categoryRefs to be resolved to account transaction type categories.
	 * @return list of account transaction type categories
	 */
	private IList<Promise<TransactionTypeCategoryRef>> transactionTypeCategoryRefs(RList<WOptional<NamedRef>> categoryRefs) {
		// One promise is created per entry, in list order. Every reference is cast to CategoryRef
		// and resolved with the same lookup, whether it names an account or an item.
		IListBuilder<Promise<TransactionTypeCategoryRef>> promises = IListBuilder.of();
		categoryRefs.forEach(
				category -> promises.inject(this.basisActorApi.categoryApi().transactionTypeCategoryRefForAccount((CategoryRef) category.get().getRef())));
		return promises.build();
	}

	/**
	 * A missing group gets a warning and an already completed promise. A present group is looked
	 * up, and the result depends on whether it has become consolidatable.
	 */
	private Promise<Void> validateAdjustmentLevelGroup(ValidationMessageCallback callback,
			WOptional<NamedRef> adjustmentLevelElementRef) {
		if (!adjustmentLevelElementRef.isPresent()) {
			callback.addWarningMessage(TranslatableString.of(
					"On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'. Please choose an element of type '%2$s'!",
					IList.of(TranslatableString.of("General"),
							TranslatableString.of("Adjustment level group without adjustment levels for consolidation postings"),
							TranslatableString.of("Basis"))));
			return Promise.okVoid();
		} else {
			return this.basisActorApi.adjustmentLevelElementApi()
					.lookupAdjustmentLevelElement((AdjustmentLevelGroupRef) adjustmentLevelElementRef.get().getRef())
					.thenAwait(adjustmentLevelElement -> {
						// A consolidatable group no longer meets the requirement of a group
						// without consolidation levels. It produces both a user warning and a
						// failure for the caller.
						if (adjustmentLevelElement.ref().isConsolidatable()) {
							callback.addWarningMessage(TranslatableString.of(
									"The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please "
											+ "choose a new valid element of type '%2$s' for '%3$s'!",
									IList.of(TranslatableString.of("General"), TranslatableString.of(
											"Adjustment level group without adjustment levels for consolidation postings"),
											TranslatableString.of("Basis"))));

							// The failure text is built in English via translate_en for the
							// template and each parameter. Here '%2$s' is Basis and '%3$s' the
							// group type, the reverse of the warning above.
							String errorMessage = AssistantsLocale.translate_en(
									"On the '%1$s' tab, the element " + "'%2$s' has become invalid. Please choose a new valid element of type '%3$s'!",
									List.of("General", "Basis",
											"Adjustment level group without adjustment levels for consolidation postings")
											.stream().map(AssistantsLocale::translate_en).collect(IList.collector()));
							// The failed promise is returned to validateBasis and joined there
							// with the section's other promises, carrying
							// ModelChangeAfterValidationFailureReason so the caller can tell this
							// case apart.
							return Promise.failed(
									Failure.ofReason(new ModelChangeAfterValidationFailureReason(), errorMessage)).comment(
											InvestIncomeAssistantModelValidator.class, "lambda$validateAdjustmentLevelGroup$16",
											"InvestIncomeAssistantModelValidator.java", 624);
						}
						// A group that is not consolidatable passes without a message.
						return Promise.okVoid();
					}).comment(InvestIncomeAssistantModelValidator.class, "validateAdjustmentLevelGroup", "InvestIncomeAssistantModelValidator.java", 614);
		}
	}

}

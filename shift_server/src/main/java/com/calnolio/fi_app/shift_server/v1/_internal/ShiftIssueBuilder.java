/*
 * Assembles a ShiftIssue from a shift configuration through a chain of promises. The
 * configuration's owner is looked up as an account or an item. Then the side for the configured
 * debit/credit type is built, followed by the side for the reverse type. Finally each side
 * receives the AccountShiftValues of its accounts from the account manager. shiftConfig,
 * categoryApi and accountManager must be set before build; the ledger tree is needed whenever a
 * side's category is not an account.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.category.Account;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.NamedRef;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftIssueBuilder {

	/**
	 * Read by build for its owner and by both side steps for its debit/credit type.
	 */
	private CategoryShiftConfiguration shiftConfig;
	private CategoryApi categoryApi;
	private RTree<NamedRef> ledgerTree;
	private int level;
	private ShiftAccountManager accountManager;

	private ShiftIssueBuilder() {}

	public static ShiftIssueBuilder of() {
		return new ShiftIssueBuilder();
	}

	public ShiftIssueBuilder level(int level) {
		this.level = level;
		return this;
	}

	public ShiftIssueBuilder categoryShiftConfig(CategoryShiftConfiguration shiftConfig) {
		this.shiftConfig = shiftConfig;
		return this;
	}

	public ShiftIssueBuilder categoryApi(CategoryApi categoryApi) {
		this.categoryApi = categoryApi;
		return this;
	}

	public ShiftIssueBuilder generalLedgerTree(@NotNull RTree<NamedRef> _ledgerTree) {
		this.ledgerTree = _ledgerTree;
		return this;
	}

	public ShiftIssueBuilder accountManager(ShiftAccountManager _accountManager) {
		this.accountManager = _accountManager;
		return this;
	}

	public Promise<ShiftIssue> build() {
		Promise<Category> categoryPromise;

		// Any owner that is not an AccountRef is cast to ItemRef, so an owner of another ref type
		// fails with a ClassCastException.
		if (shiftConfig.owner instanceof AccountRef) {
			categoryPromise = categoryApi.lookupAccount((AccountRef) shiftConfig.owner);
		} else {
			categoryPromise = categoryApi.lookupItem((ItemRef) shiftConfig.owner);
		}

		return categoryPromise.thenAwait(this::createIssuePromise).comment(ShiftIssueBuilder.class, "build", "ShiftIssueBuilder.java", 120);
	}

	@NotNull
	private Promise<ShiftIssue> createIssuePromise(Category category) {
		return ShiftInformation.shiftInformationOf(categoryApi, category, shiftConfig.debitCreditType)
				.thenAwait(configuredSide -> createIssue(category, configuredSide))
				.comment(ShiftIssueBuilder.class, "createShiftIssuePromise", "ShiftIssueBuilder.java", 126);
	}

	@NotNull
	private Promise<ShiftIssue> createIssue(Category category, ShiftInformation configuredSide) {
		// The opposite side is requested with the reverse of the configured type, on the same
		// category.
		Category.DebitCreditType oppositeType = shiftConfig.debitCreditType == Category.DebitCreditType.DEBIT ? Category.DebitCreditType.CREDIT : Category.DebitCreditType.DEBIT;
		return ShiftInformation.shiftInformationOf(categoryApi, category, oppositeType)
				.thenAwait(oppositeSide -> {
					// Requesting each account from the manager creates its entry there. That
					// registers the account for the base-saldo query and for later base-value
					// injection.
					IList<AccountShiftValues> configuredSideAccounts = accountRefsOf(configuredSide.getCategory()).map(accountManager::getOrCreateAccountValues).collect(IList.collector());
					IList<AccountShiftValues> oppositeSideAccounts = accountRefsOf(oppositeSide.getCategory()).map(accountManager::getOrCreateAccountValues).collect(IList.collector());
					configuredSide.setChildAccounts(IList.ofAll(configuredSideAccounts));
					oppositeSide.setChildAccounts(IList.ofAll(oppositeSideAccounts));
					// The DEBIT-typed information becomes primary and the other becomes secondary,
					// whichever of the two sides it is.
					ShiftInformation first = configuredSide.getDebitCreditType() == Category.DebitCreditType.DEBIT ? configuredSide : oppositeSide;
					// Both slots are chosen from the configured side's type alone; the opposite
					// side's own type is not consulted.
					ShiftInformation second = configuredSide.getDebitCreditType() == Category.DebitCreditType.CREDIT ? configuredSide : oppositeSide;
					return Promise.of(new ShiftIssue(level, first, second)).comment(ShiftIssueBuilder.class, "lambda$createShiftIssuePromise$1", "ShiftIssueBuilder.java", 147);
				})
				.comment(ShiftIssueBuilder.class, "createShiftIssuePromise", "ShiftIssueBuilder.java", 134);
	}

	private IList<AccountRef> accountRefsOf(@NotNull Category category) {
		// An account category yields a list holding only its own ref.
		if (category instanceof Account) {
			return IList.of((AccountRef) category.ref());
		} else {
			// all accounts below the category in the general ledger tree
			return ledgerTree.node(NamedRef.of(category.ref()))
					.descendants()
					.map(n -> n.payload().getRef())
					.filter(r -> r instanceof AccountRef)
					.map(AccountRef.class::cast)
					.collect(IList.collector());
		}
	}
}

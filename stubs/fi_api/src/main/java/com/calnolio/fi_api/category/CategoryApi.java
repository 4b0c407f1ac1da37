// Plain stand-in for the host platform: account/item master data service.
package com.calnolio.fi_api.category;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.ledger.LedgerRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeCategoryRef;

public interface CategoryApi {
    Promise<IList<CategoryShiftConfiguration>> lookUpCategoryShiftConfigurations(LedgerRef ledger);

    /** The ledger's tree: the ledger as root, then items and accounts. */
    Promise<RTree<NamedRef>> accountTree(LedgerRef ledger);

    /** Resolves to the Item; typed by the caller (Item or Category). */
    <C extends Category> Promise<C> lookupItem(ItemRef item);

    /** Resolves to the Account; typed by the caller (Account or Category). */
    <C extends Category> Promise<C> lookupAccount(AccountRef account);

    /** Every category below the item, at any depth. */
    Promise<ISet<CategoryRef>> childCategoriesOf(ItemRef item);

    Promise<TransactionTypeCategoryRef> transactionTypeCategoryRefForAccount(CategoryRef category);
}

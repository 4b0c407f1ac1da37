// Plain stand-in for the host platform: validators that reject a chosen element of the wrong kind, period type or data type.
package com.calnolio.fi_app_ui.components.validators;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.string.Text;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_ui.UILocale;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.elementfilter.ConsolidatedAdjustmentLevelFilter;
import com.calnolio.fi_app_ui.elementfilter.ConsolidatedAdjustmentLevelGroupFilter;

import java.util.function.Predicate;

public final class ValidatorFactory {

    private static final String OF_TYPE = "Please choose an element of type '%s'!";
    private static final String ACCOUNT_OR_ITEM_WITH_PERIOD_TYPE =
            "Please choose an element of type '%1$s' or '%2$s' with period type '%3$s'!";

    private ValidatorFactory() {
    }

    public static ComboBoxValidator<NamedRef> getAdjustmentLevelGroupForConsolidation() {
        return validator(ConsolidatedAdjustmentLevelGroupFilter.INSTANCE, OF_TYPE,
                "Adjustment level group with adjustment levels for consolidation postings");
    }

    public static ComboBoxValidator<NamedRef> getAdjustmentLevelForConsolidation() {
        return validator(ConsolidatedAdjustmentLevelFilter.INSTANCE, OF_TYPE, "Adjustment level for consolidation postings");
    }

    public static ComboBoxValidator<NamedRef> getTransactionFigureAccountValidator(PeriodType periodType) {
        return getAccountPeriodTypeValidator_en(periodType.nameEng);
    }

    public static ComboBoxValidator<NamedRef> getAccountValidator() {
        return validator(element -> category(element) != null, "Please choose an element of type '%1$s' or '%2$s'!",
                "Account", "Item");
    }

    public static ComboBoxValidator<NamedRef> getAccountPeriodTypeValidator_en(String periodTypeNameEn) {
        return validator(element -> {
            Category category = category(element);
            return category != null && category.periodType().nameEng.equals(periodTypeNameEn);
        }, ACCOUNT_OR_ITEM_WITH_PERIOD_TYPE, "Account", "Item", periodTypeNameEn);
    }

    public static ComboBoxValidator<NamedRef> getAccountDataTypeValidator_en(String dataTypeNameEn) {
        return validator(element -> {
            Category category = category(element);
            return element.getRef() instanceof AccountRef && category != null && category.dataType().nameEng.equals(dataTypeNameEn);
        }, "Please choose an element of type '%1$s' with data type '%2$s'!", "Account", dataTypeNameEn);
    }

    public static ComboBoxValidator<NamedRef> getTransactionTypeValidator() {
        return validator(element -> element.getRef() instanceof TransactionTypeRef, OF_TYPE, "Transaction type");
    }

    /** Valid while the chosen element passes the check; an empty choice is valid. */
    private static ComboBoxValidator<NamedRef> validator(Predicate<NamedRef> valid, String format, Object... args) {
        String message = UILocale.translate_en(format, args);
        return (element, reason) -> MessageStrips.validate(element == null || valid.test(element) ? null
                : MessageStrip.of(MessageStrip.Type.ERROR, Text.of(message), false));
    }

    /** The account or item master data from the fi_api store, or null if the element is neither. */
    private static Category category(NamedRef element) {
        CategoryApi api = FiBasisActorApi.of(FiBasisActorApi.ADDRESS).categoryApi();
        Ref ref = element.getRef();
        Promise<Category> lookup = ref instanceof AccountRef account ? api.lookupAccount(account)
                : ref instanceof ItemRef item ? api.lookupItem(item) : null;
        Category[] found = new Category[1];
        if (lookup != null) {
            lookup.thenDontWait(category -> found[0] = category);
        }
        return found[0];
    }
}

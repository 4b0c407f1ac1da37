// Plain stand-in for the host platform: currency service.
package com.calnolio.fi_api.currency;

import com.calnolio.actor.async.Promise;

public interface CurrencyApi {
    Promise<ReportingCurrency> lookupReportingCurrency(CurrencyRef currency);
}

// Plain stand-in for the host platform: data level service.
package com.calnolio.fi_api.data_level;

import com.calnolio.actor.async.Promise;

public interface DataLevelApi {
    Promise<DataLevel> lookupDataLevel(DataLevelRef dataLevel);
}

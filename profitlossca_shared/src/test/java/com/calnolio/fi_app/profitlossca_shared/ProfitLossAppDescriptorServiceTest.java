/*
 * Loads every AppDescriptorService through ServiceLoader, keeps the descriptor whose app URI ends
 * in /fi_app/profitlossca, and checks its version and the first entry point of each component, in
 * declared order.
 */
package com.calnolio.fi_app.profitlossca_shared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;

import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

class ProfitLossAppDescriptorServiceTest {

    @Test
    void theDescriptorIsFoundWithItsThreeEntryPoints() {
        // ServiceLoader.load throws ServiceConfigurationError when the calling module does not
        // declare uses of the service, so the test module adds that use at run time first.
        getClass().getModule().addUses(AppDescriptorService.class);
        AppDescriptor descriptor = ServiceLoader.load(AppDescriptorService.class).stream()
                .map(provider -> provider.get().providedAppDescriptor())
                .filter(d -> d.appUri().toString().endsWith("/fi_app/profitlossca")).findFirst().orElseThrow();
        assertEquals("1.4.9", descriptor.version().toString());
        // Only entry point 0 of each component is compared, so any later entry points go
        // unchecked.
        assertEquals("[WORKER com.calnolio.fi_app.profitlossca_server/com.calnolio.fi_app.profitlossca_server.v1.ProfitLossCAScript, "
                + "CLIENT com.calnolio.fi_app.profitlossca_client/com.calnolio.fi_app.profitlossca_client.v1.ProfitLossCAUIEntryPoint, "
                + "INSTALLATION com.calnolio.fi_app.profitlossca_server/com.calnolio.fi_app.profitlossca_server.installation.ProfitLossCAInstallationComponent]",
                descriptor.components().stream().map(c -> c.type() + " " + c.entryPoints().get(0).moduleName() + "/"
                        + c.entryPoints().get(0).className()).toList().toString());
    }
}

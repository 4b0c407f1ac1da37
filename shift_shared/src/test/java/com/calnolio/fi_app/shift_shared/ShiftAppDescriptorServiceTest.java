/*
 * Checks that a provider of AppDescriptorService can be found through java.util.ServiceLoader, and
 * that its descriptor for the shift app carries version 1.5.3 and exactly three components, each
 * with one entry point of that version. The test picks the descriptor by its app URI from all
 * providers. It then turns each component into an "id type" key mapped to its printed list of
 * entry points and compares the whole map. So an added, missing or renamed component or entry
 * point fails the test.
 */
package com.calnolio.fi_app.shift_shared;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ShiftAppDescriptorServiceTest {

    @Test
    void theDescriptorIsFoundAndNamesTheThreeEntryPoints() {
        // ServiceLoader.load needs the calling module to declare that it uses the service, and
        // addUses adds that declaration at run time; on the class path the module is unnamed and
        // the call does nothing.
        getClass().getModule().addUses(AppDescriptorService.class);
        // Other providers may be loaded as well, so the descriptor is picked by its URI; when none
        // matches, orElseThrow throws NoSuchElementException and the test fails.
        AppDescriptor descriptor = ServiceLoader.load(AppDescriptorService.class).stream()
                .map(provider -> provider.get().providedAppDescriptor())
                .filter(d -> d.appUri().toString().equals("lnapp://apps.calnolio.com/fi_app/shift")).findFirst().orElseThrow();

        assertEquals(AppVersion.of(1, 5, 3), descriptor.version());
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two components with
        // the same id and type fail here, before the map comparison.
        Map<String, String> entryPoints = descriptor.components().stream().collect(Collectors.toMap(
                c -> c.id() + " " + c.type(),
                c -> c.entryPoints().stream().map(e -> e.moduleName() + "/" + e.className() + " @" + e.version()).toList().toString()));
        assertEquals(Map.of(
                "script WORKER", "[com.calnolio.fi_app.shift_server/com.calnolio.fi_app.shift_server.v1.ShiftScript @1.5.3]",
                "configuration CLIENT", "[com.calnolio.fi_app.shift_client/com.calnolio.fi_app.shift_client.v1.ShiftAssistantUIEntryPoint @1.5.3]",
                "installation INSTALLATION", "[com.calnolio.fi_app.shift_server/com.calnolio.fi_app.shift_server.installation.ShiftInstallationComponent @1.5.3]"),
                entryPoints);
    }
}

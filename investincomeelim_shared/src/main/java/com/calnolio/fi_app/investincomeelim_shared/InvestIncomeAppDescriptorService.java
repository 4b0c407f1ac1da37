/*
 * Describes this consolidation assistant app to the platform as one AppDescriptor: its URI,
 * English title, integration type, the financial consolidation license module, the version and a
 * versioned HELP_ID property. Three components are attached: a client configuration UI, an
 * installation component, and a worker script limited to the assistant worker API, each naming a
 * module and an entry-point class. Each component is opened with newComponentDescriptor,
 * configured, and closed with done(), which hands back the app builder so the next component can
 * be chained; build() comes last.
 */
package com.calnolio.fi_app.investincomeelim_shared;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.AppIntegrationType;
import com.calnolio.app_descriptor.AppLicense;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.io.Uri;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_app_integration.AssistantWorkerApi;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class InvestIncomeAppDescriptorService implements AppDescriptorService {

    @Override
    public @NotNull AppDescriptor providedAppDescriptor() {
        // One version value is passed to the app, the HELP_ID property and all three entry points,
        // so changing it here moves every one of them together; AppVersion.of(1, 3, 0) ends up in
        // all five places.
        var version = AppVersion.of(1, 3, 0);

        return AppDescriptor.of(Uri.of("lnapp://apps.vendor.example/fi_app/investincomeelim"),
                "Elimination of income from investments")
                .integrationType(AppIntegrationType.CONSOLIDATION_ASSISTANT)
                      .author("Example Vendor")
                      .license(AppLicense.ofModules(IList.of(AppLicense.LicenseModule.FINANCIAL_CONSOLIDATION)))
                      .version(version)
                      .versionedProperty("HELP_ID", version, "InvestIncomeElim")

                      .newComponentDescriptor("configuration", "UI")
                        .componentType(ComponentType.CLIENT)
                        .tag("CONFIG")
                        .entryPoint("com.calnolio.fi_app.investincomeelim_client",
                                "com.calnolio.fi_app.investincomeelim_client.v1.InvestIncomeUIEntryPoint",
                                version)
                      .done()

                      .newComponentDescriptor("installation", "Installation")
                        .componentType(ComponentType.INSTALLATION)
                        .entryPoint("com.calnolio.fi_app.investincomeelim_server",
                                "com.calnolio.fi_app.investincomeelim_server.installation.InvestIncomeInstallationComponent",
                                version)
                      .done()

                      .newComponentDescriptor("script", "Elimination of income from investments")
                        .componentType(ComponentType.WORKER)
                        .exclusiveApi(AssistantWorkerApi.class.getName())
                        .tag("EXECUTION")
                        .entryPoint("com.calnolio.fi_app.investincomeelim_server",
                                "com.calnolio.fi_app.investincomeelim_server.v1.InvestIncomeScript",
                                version)
                      .done()

                    .build();
    }
}

/*
 * Describes the app for profit or loss elimination in current assets to the host platform: its
 * identifier, title, version, integration as a consolidation assistant, licensing under the
 * financial consolidation module, help id, release notes and three components. The worker
 * component is a script that declares the assistant worker API as its exclusive API. The client
 * component is the configuration UI. The installation component is an entry class in the server
 * module. A new descriptor is built on each call through one fluent builder chain that ends in
 * build.
 */
package com.calnolio.fi_app.profitlossca_shared;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.AppIntegrationType;
import com.calnolio.app_descriptor.AppLicense;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.io.Uri;
import com.calnolio.base.superjava.EnhancedBySuperJava;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ProfitLossAppDescriptorService implements AppDescriptorService {
  @Override
  public @NotNull AppDescriptor providedAppDescriptor() {
    // One version value feeds the app descriptor, the versioned help id property and all three
    // entry points, so a release bump changes only this line.
    var appVersion = AppVersion.of(1, 4, 9);
    // Each newComponentDescriptor block ends with done, which returns to the app-level builder so
    // that the next component or the final build can follow in the same chain.
    return AppDescriptor.of(
            Uri.of("lnapp://apps.vendor.example/fi_app/profitlossca"),
            "Elimination of intercompany profit or loss in current assets")
        .version(appVersion)
        .author("Example Vendor")
        .integrationType(AppIntegrationType.CONSOLIDATION_ASSISTANT)
        .license(
            AppLicense.ofModules(
                IList.of(AppLicense.LicenseModule.FINANCIAL_CONSOLIDATION)))
        .versionedProperty("HELP_ID", appVersion, "ProfitLossCA")
        .releaseNotesUri(
            Uri.of("lnhelp://apps.vendor.example/RelNotesFiCo2NG_ProfitLossCA"))
        .newComponentDescriptor(
                "script",
                "Elimination of intercompany profit or loss in current assets")
            .componentType(ComponentType.WORKER)
            .entryPoint(
                "com.calnolio.fi_app.profitlossca_server",
                "com.calnolio.fi_app.profitlossca_server.v1.ProfitLossCAScript",
                appVersion)
            .tag("EXECUTION")
            .exclusiveApi(
                "com.calnolio.fi_app_integration.AssistantWorkerApi")
            .done()
        .newComponentDescriptor("configuration", "UI")
            .componentType(ComponentType.CLIENT)
            .entryPoint(
                "com.calnolio.fi_app.profitlossca_client",
                "com.calnolio.fi_app.profitlossca_client.v1.ProfitLossCAUIEntryPoint",
                appVersion)
            .tag("CONFIG")
            .done()
        .newComponentDescriptor("installation", "Installation")
            .componentType(ComponentType.INSTALLATION)
            .entryPoint(
                "com.calnolio.fi_app.profitlossca_server",
                "com.calnolio.fi_app.profitlossca_server.installation.ProfitLossCAInstallationComponent",
                appVersion)
            .done()
        .build();
  }
}

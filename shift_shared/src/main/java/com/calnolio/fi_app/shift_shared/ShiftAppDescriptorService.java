/*
 * Builds the app descriptor that the platform reads through this service. The descriptor carries
 * the app's identity, title, version, author, integration type, license module, help id and
 * release notes, followed by three components: a server-side worker script, a client configuration
 * UI and an installation component. Each newComponentDescriptor call opens a nested builder that
 * done() closes and returns to the app builder, so build() must come last.
 */
package com.calnolio.fi_app.shift_shared;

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
public final class ShiftAppDescriptorService implements AppDescriptorService {

	/**
	 * Each call assembles the descriptor anew; this class keeps no state between calls.
	 */
	@Override
	@NotNull
	public AppDescriptor providedAppDescriptor() {
		// This one value feeds the app version, the HELP_ID property and all three entry points,
		// so changing it to 1, 5, 4 moves them together.
		final AppVersion version = AppVersion.of(1, 5, 3);
		//@formatter:off
		return AppDescriptor.of(Uri.of("lnapp://apps.calnolio.com/fi_app/shift"),"Debit/credit shifts in consolidation areas")
				.version(version)
				.author("Example Vendor")
				.integrationType(AppIntegrationType.CONSOLIDATION_ASSISTANT)
				.license(AppLicense.ofModules(IList.of(AppLicense.LicenseModule.FINANCIAL_CONSOLIDATION)))
				.versionedProperty("HELP_ID", version, "DebitCreditShift")
				.releaseNotesUri(Uri.of("lnhelp://apps.calnolio.com/RelNotesFiCo2NG_DebitCreditShift"))
				.newComponentDescriptor("script","Debit/credit shifts in consolidation areas")
					.componentType(ComponentType.WORKER)
					.entryPoint("com.calnolio.fi_app.shift_server", "com.calnolio.fi_app.shift_server.v1.ShiftScript", version)
					.tag("EXECUTION")
					.exclusiveApi("com.calnolio.fi_app_integration.AssistantWorkerApi")
					.done()
				.newComponentDescriptor("configuration","UI")
					.componentType(ComponentType.CLIENT)
					.entryPoint("com.calnolio.fi_app.shift_client", "com.calnolio.fi_app.shift_client.v1.ShiftAssistantUIEntryPoint", version)
					.tag("CONFIG")
					.done()
				.newComponentDescriptor("installation", "Installation")
					.componentType(ComponentType.INSTALLATION)
					.entryPoint("com.calnolio.fi_app.shift_server", "com.calnolio.fi_app.shift_server.installation.ShiftInstallationComponent", version)
					.done()
				.build();
		//@formatter:on
	}
}

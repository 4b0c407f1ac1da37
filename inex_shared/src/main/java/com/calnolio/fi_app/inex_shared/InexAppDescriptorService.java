/*
 * Describes the Inex app to the platform through the AppDescriptorService implementation that
 * module-info registers with provides. providedAppDescriptor builds the descriptor as one builder
 * chain. It first sets the URI, name, version, integration type, license module, a HELP_ID
 * property and the release-notes URI. It then adds three components, each opened by
 * newComponentDescriptor and closed by done() before the final build(). The worker and client
 * components each bind a v1 entry class to the legacy version and a v2 entry class to 2.6.10.
 */
package com.calnolio.fi_app.inex_shared;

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

/**
 * Describes the Inex elimination app to CalnoLio.
 */
@EnhancedBySuperJava
public final class InexAppDescriptorService implements AppDescriptorService {

	/**
	 * Shared by the HELP_ID property, both v1 entry points and the installation entry point, so
	 * changing it moves all four together.
	 */
	private static final AppVersion VERSION_LEGACY = AppVersion.of(1, 0, 2);

	@Override
	@NotNull
	public AppDescriptor providedAppDescriptor() {


		// AppVersion.of(2, 6, 10) is written out three times: for the app version and for both v2
		// entry points. A version bump therefore has to edit all three. Only the worker component
		// declares an exclusive API, and the installation component has a single entry point bound
		// to the legacy version.
		return	AppDescriptor.of(Uri.of("lnapp://apps.calnolio.com/fi_app/inex"), "Elimination of intercompany income and expense" )
				.version(AppVersion.of(2, 6, 10))
				.author("Example Vendor")
				.integrationType(AppIntegrationType.CONSOLIDATION_ASSISTANT)
				.license(AppLicense.ofModules(IList.of(AppLicense.LicenseModule.FINANCIAL_CONSOLIDATION)))
				.versionedProperty("HELP_ID", VERSION_LEGACY, "InExElim")
				.releaseNotesUri(Uri.of("lnhelp://apps.calnolio.com/RelNotesFiCo2NG_InExElim"))

				// Backend component
				.newComponentDescriptor("script", "Elimination of intercompany income and expense")
					.componentType(ComponentType.WORKER)
					.entryPoint("com.calnolio.fi_app.inex_server", "com.calnolio.fi_app.inex_server.v1.InexScriptV1", VERSION_LEGACY)
					.entryPoint("com.calnolio.fi_app.inex_server", "com.calnolio.fi_app.inex_server.v2.InexScriptV2", AppVersion.of(2, 6, 10))
					.tag("EXECUTION")
					.exclusiveApi("com.calnolio.fi_app_integration.AssistantWorkerApi")
					.done()

				// Config component
				.newComponentDescriptor("configuration", "UI")
					.componentType(ComponentType.CLIENT)
					.entryPoint("com.calnolio.fi_app.inex_client", "com.calnolio.fi_app.inex_client.v1.InexAssistantUIEntryPointV1", VERSION_LEGACY)
					.entryPoint("com.calnolio.fi_app.inex_client", "com.calnolio.fi_app.inex_client.v2.InexAssistantUIEntryPointV2", AppVersion.of(2, 6, 10))
					.tag("CONFIG")
					.done()

				// Install component
				.newComponentDescriptor("installation", "Installation")
					.componentType(ComponentType.INSTALLATION)
					.entryPoint("com.calnolio.fi_app.inex_server", "com.calnolio.fi_app.inex_server.installation.InexInstallationComponent", VERSION_LEGACY)
					.done()
				.build();
	}
}

// Plain stand-in for the host platform: what an app declares about itself and its components.
package com.calnolio.app_descriptor;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.io.Uri;

import java.util.ArrayList;
import java.util.List;

public record AppDescriptor(Uri appUri, String title, AppVersion version, String author,
                            AppIntegrationType integrationType, AppLicense license, Uri releaseNotesUri,
                            List<VersionedProperty> versionedProperties, List<ComponentDescriptor> components) {

    public record VersionedProperty(String key, AppVersion version, String value) {
    }

    public record EntryPoint(String moduleName, String className, AppVersion version) {
    }

    public record ComponentDescriptor(String id, String title, ComponentType type, List<String> tags,
                                      List<EntryPoint> entryPoints, List<String> exclusiveApis) {
    }

    public static Builder of(Uri appUri, String title) {
        return new Builder(appUri, title);
    }

    public static final class Builder {
        private final Uri appUri;
        private final String title;
        private AppVersion version;
        private String author;
        private AppIntegrationType integrationType;
        private AppLicense license;
        private Uri releaseNotesUri;
        private final List<VersionedProperty> versionedProperties = new ArrayList<>();
        private final List<ComponentDescriptor> components = new ArrayList<>();

        private Builder(Uri appUri, String title) {
            this.appUri = appUri;
            this.title = title;
        }

        public Builder version(AppVersion version) {
            this.version = version;
            return this;
        }

        public Builder author(String author) {
            this.author = author;
            return this;
        }

        public Builder integrationType(AppIntegrationType integrationType) {
            this.integrationType = integrationType;
            return this;
        }

        public Builder license(AppLicense license) {
            this.license = license;
            return this;
        }

        public Builder versionedProperty(String key, AppVersion version, String value) {
            versionedProperties.add(new VersionedProperty(key, version, value));
            return this;
        }

        public Builder releaseNotesUri(Uri releaseNotesUri) {
            this.releaseNotesUri = releaseNotesUri;
            return this;
        }

        public ComponentBuilder newComponentDescriptor(String id, String title) {
            return new ComponentBuilder(this, id, title);
        }

        public AppDescriptor build() {
            return new AppDescriptor(appUri, title, version, author, integrationType, license, releaseNotesUri,
                    List.copyOf(versionedProperties), List.copyOf(components));
        }
    }

    public static final class ComponentBuilder {
        private final Builder app;
        private final String id;
        private final String title;
        private ComponentType type;
        private final List<String> tags = new ArrayList<>();
        private final List<EntryPoint> entryPoints = new ArrayList<>();
        private final List<String> exclusiveApis = new ArrayList<>();

        private ComponentBuilder(Builder app, String id, String title) {
            this.app = app;
            this.id = id;
            this.title = title;
        }

        public ComponentBuilder componentType(ComponentType type) {
            this.type = type;
            return this;
        }

        public ComponentBuilder tag(String tag) {
            tags.add(tag);
            return this;
        }

        public ComponentBuilder entryPoint(String moduleName, String className, AppVersion version) {
            entryPoints.add(new EntryPoint(moduleName, className, version));
            return this;
        }

        public ComponentBuilder exclusiveApi(String apiName) {
            exclusiveApis.add(apiName);
            return this;
        }

        public Builder done() {
            app.components.add(new ComponentDescriptor(id, title, type, List.copyOf(tags), List.copyOf(entryPoints),
                    List.copyOf(exclusiveApis)));
            return app;
        }
    }
}

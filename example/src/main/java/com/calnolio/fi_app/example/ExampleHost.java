/*
 * Runs one app the way a host would, using an in-memory data store. First it reads a sample file.
 * Its records fill the store, collect model settings and set the run parameters. Then it picks the
 * app's descriptor by the end of its URI and builds the installation, client and worker entry
 * points by module and class name. The model the installation creates gets the sample settings
 * through reflection on its public fields. It then goes through UI building, validation, a save
 * and load, and the worker. Every step uses the shared STORE. MODEL_SETTINGS and RUN are filled
 * only by load, so load must run before anything reads them.
 */
package com.calnolio.fi_app.example;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.Promise;
import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptor.ComponentDescriptor;
import com.calnolio.app_descriptor.AppDescriptor.EntryPoint;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.FiDataStore.LedgerKind;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.category.Category.DataType;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.posting.ReportContainer;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.app.AbstractAssistantInstallationComponent;
import com.calnolio.fi_app_shared.assistant.AssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Does the host's part for one app: loads a sample data file into the data store, finds the app's
 * descriptor, creates the entry points it names, and runs installation, configuration UI, validation,
 * save/load and the worker, printing what each step did. It names no app class: the module and class
 * names come from the descriptor, the model is reached through AssistantModel and its public fields.
 * <p>
 * Usage: {@code ExampleHost <app> <sample file> [V1|V2|newest]} (app: shift, inex, profitlossca,
 * investincomeelim; Vn picks the n-th oldest entry point of a component, default the newest).
 */
public final class ExampleHost {

    /**
     * The store returned by FiDataStore.current() is used by every step: load writes the sample
     * into it, refs are looked up in it, and after execute its postings map is read to print the
     * worker's output.
     */
    private static final FiDataStore STORE = FiDataStore.current();
    /**
     * Each kept "set" record holds its whitespace-split fields: index 0 is "set", index 1 the
     * public model field name, and the rest the values that apply writes.
     */
    private static final List<String[]> MODEL_SETTINGS = new ArrayList<>();
    /**
     * Holds the key=value pairs of "run" records, and a later pair with the same key overwrites an
     * earlier one. main needs the keys group, datalevel, period and node.
     */
    private static final Map<String, String> RUN = new HashMap<>();

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        // Exits with status 2 unless both the app name and the sample file are given; the third
        // argument is optional.
        if (args.length < 2) {
            System.out.println("usage: ExampleHost <shift|inex|profitlossca|investincomeelim> <sample file> [V1|V2|newest]");
            System.exit(2);
        }
        String app = args[0];
        String choice = args.length > 2 ? args[2] : "newest";

        step("1. Load " + args[1] + " into the data store");
        int records = load(Path.of(args[1]));
        // The group and data level are looked up by the codes in the run parameters, so the sample
        // must also contain the matching group and datalevel records.
        GroupRef group = STORE.ref(RUN.get("group"));
        DataLevelRef dataLevel = STORE.ref(RUN.get("datalevel"));
        // The period is two month texts joined by "..". Each dot is escaped because split takes a
        // regular expression.
        String[] period = RUN.get("period").split("\\.\\.");
        MonthOfYearInterval interval = MonthOfYearInterval.of(month(period[0]), month(period[1]));
        String node = RUN.get("node");
        System.out.printf("%d records, %d model settings; run: group %s, data level %s, period %s, node '%s'%n",
                records, MODEL_SETTINGS.size(), group, dataLevel, interval, node);

        step("2. App descriptor");
        // Every AppDescriptorService provider on the module path is asked for its descriptor, and
        // the first one whose URI ends in "/" plus the app name is used. So "inex" matches
        // ".../inex" but not ".../myinex".
        AppDescriptor descriptor = ServiceLoader.load(AppDescriptorService.class).stream()
                .map(provider -> provider.get().providedAppDescriptor())
                .filter(d -> d.appUri().toString().endsWith("/" + app)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No app descriptor for '" + app + "'"));
        print(descriptor);
        // Installation and client get no actor address, so create builds them through their no-arg
        // constructors. The worker's entry point is only chosen here and is built in step 7.
        AbstractAssistantInstallationComponent installation = (AbstractAssistantInstallationComponent)
                create(entryPoint(descriptor, ComponentType.INSTALLATION, choice), null);
        AbstractExternalLifeCycleUIEntryPoint client = (AbstractExternalLifeCycleUIEntryPoint)
                create(entryPoint(descriptor, ComponentType.CLIENT, choice), null);
        EntryPoint workerEntryPoint = entryPoint(descriptor, ComponentType.WORKER, choice);

        // What the host hands to installation and UI.
        Context.put(FiBasisActorApi.class, FiBasisActorApi.of(FiBasisActorApi.ADDRESS));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        Context.put(PreferencesComponentFactory.class, new PreferencesComponentFactory());
        Context.put(UIContext.class, new UIContext());
        Context.putValue("GroupRef", group);
        Context.putValue("NumberFormatSetting", NumberFormatSetting.of(new NumberFormatSetting.NumberFormat('.', ','),
                NumberFormatSetting.NegativeNumberPresentation.MINUS_SIGN, null, 2));

        step("3. INSTALLATION: new model, sample settings applied");
        // createNewAssistantModel is protected in the component's base class, so callHost reaches
        // it through reflection. The result is cast unchecked to a Promise of the model, and a
        // failed promise prints its failure and ends the run.
        AssistantModel model = await("createNewAssistantModel", (Promise<AssistantModel>) callHost(installation, "createNewAssistantModel"));
        if (model == null) {
            return;
        }
        System.out.println("New " + model.getClass().getSimpleName() + ", model version " + model.getModelVersion());
        // Settings are applied in sample order. A failing one is printed by apply and the loop
        // goes on. A later record for the same field overwrites an earlier one, and for a list it
        // replaces the whole content.
        for (String[] setting : MODEL_SETTINGS) {
            apply(model, setting[1], Arrays.copyOfRange(setting, 2, setting.length));
        }

        step("4. CLIENT: configuration UI");
        // The model is put under "AssistantModel" before create() is called, so the UI has the
        // model to show.
        Context.putValue("AssistantModel", model);
        // A UI that throws while it is being built is only reported, and the run goes on to
        // validation.
        try {
            System.out.print(client.create().printTree());
        } catch (RuntimeException e) {
            System.out.println("createUI failed: " + e);
        }

        step("5. Validation");
        // Warnings are printed as they are reported. Only the promise's failure decides the
        // outcome, and it is read at once, so validate is expected to have finished when it
        // returns.
        Promise<Void> validation = model.validate(warning -> System.out.println("warning: " + warning.translate()),
                new AssistantConfigurationContext(null, dataLevel, interval));
        System.out.println(validation.failure() == null ? "validation passed" : "validation failed: " + validation.failure());

        step("6. Save with Scotty, load back, update through the installation component");
        // Scotty.write takes a Beamable, so this cast throws ClassCastException for a model that
        // does not implement it.
        byte[] saved = Scotty.write((Beamable) model);
        System.out.println("saved " + saved.length + " bytes");
        try {
            // The model class's own static fromIByteList reads the bytes back, and the lambda
            // serves as an IByteList over the saved array. Exceptions thrown inside it arrive
            // wrapped in InvocationTargetException, which the catch unwraps.
            Object loaded = model.getClass().getMethod("fromIByteList", IByteList.class).invoke(null, (IByteList) () -> saved);
            // updateAssistantModel is another protected host method. It gets the loaded model, and
            // the model it returns replaces model only when loading and updating both succeed.
            AssistantModel updated = (AssistantModel) callHost(installation, "updateAssistantModel", loaded);
            // The check writes the updated model again and compares the bytes, so a change to any
            // field or to the model version prints NO, but the run still goes on.
            boolean equal = Arrays.equals(saved, Scotty.write((Beamable) updated));
            System.out.println("loaded and updated: " + updated.getClass().getSimpleName() + ", model version "
                    + updated.getModelVersion() + ", equals the saved model: " + (equal ? "yes" : "NO"));
            model = updated;
        } catch (InvocationTargetException e) {
            System.out.println("loading failed: " + e.getCause());
        }

        step("7. WORKER: settings, execution, postings");
        // The model turns itself into worker Settings for this group and data level. If that
        // promise fails, the run ends before the worker is created.
        Settings settings = await("toSettings", model.toSettings(new AssistantExecutionContext(group, dataLevel)));
        if (settings == null) {
            return;
        }
        System.out.println("settings " + settings);
        MasterCapableRef master = STORE.masterCapable(node);
        AssistantScriptConfig config = new AssistantScriptConfig(settings, group, dataLevel, interval, node, master);
        // The worker is the only entry point built with an ActorAddress, and the address is made
        // from its class name.
        AssistantWorkerApi worker = (AssistantWorkerApi) create(workerEntryPoint, ActorAddress.of(workerEntryPoint.className()));
        // The postings printed next come from STORE, not from the result; the result supplies only
        // messages and errors.
        AssistantExecutionResult result = await("execute", worker.execute(config, node));
        for (Map.Entry<Posting, List<ReportContainer>> entry : STORE.postings.entrySet()) {
            print(entry.getKey());
            // Each report line is indented by two spaces, and its continuation lines by four.
            entry.getValue().forEach(report -> System.out.println(("  " + report).replace("\n", "\n    ")));
        }
        // result is null when execute failed, because await has already printed that failure.
        if (result != null) {
            System.out.println("Messages:");
            result.messages.forEach(message -> System.out.println("  " + message.translate()));
            result.errors.forEach(error -> System.out.println("  error: " + error));
        }
    }

    /** Reads the sample: master data and values go into the store, settings and run parameters are kept. */
    private static int load(Path file) throws Exception {
        // Counts records, not lines: blank lines and comment-only lines are skipped and not
        // counted.
        int count = 0;
        for (String line : Files.readAllLines(file)) {
            // Everything from the first # on is dropped, and the rest is trimmed and split on runs
            // of whitespace. For example, "ledger MAIN MAIN # x" gives ["ledger", "MAIN", "MAIN"],
            // and an empty line gives a single empty field.
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f[0].isEmpty()) {
                continue;
            }
            count++;
            // Field positions are fixed for each record type. A record that is too short, an
            // unknown keyword or an unknown enum name throws and stops the whole load.
            switch (f[0]) {
                case "group" -> STORE.group(f[1]);
                case "datalevel" -> STORE.dataLevel(f[1], month(f[2]), month(f[3]));
                case "currency" -> STORE.currency(f[1], Integer.parseInt(f[2]));
                case "ledger" -> STORE.ledger(f[1], LedgerKind.valueOf(f[2]));
                // In item, account, statistical, shift and unit records, a single "-" in that
                // position is passed to the store as null.
                case "item" -> STORE.item(f[1], f[2], none(f[3]), DebitCreditType.valueOf(f[4]), PeriodType.valueOf(f[5]));
                case "account" -> STORE.account(f[1], f[2], none(f[3]), DebitCreditType.valueOf(f[4]), PeriodType.valueOf(f[5]));
                case "statistical" -> STORE.statisticalAccount(f[1], f[2], none(f[3]), DataType.valueOf(f[4]), Integer.parseInt(f[5]));
                // The second code of a tt record is optional, and null is passed when it is
                // absent.
                case "tt" -> STORE.transactionType(f[1], f.length > 2 ? f[2] : null);
                case "ttcategory" -> STORE.categoryTransactionTypeCategory(f[1], f[2]);
                case "shift" -> STORE.shiftConfiguration(f[1], DebitCreditType.valueOf(f[2]), none(f[3]), f[4], f[5], f[6], f[7], f[8], f[9]);
                // Any word other than "consolidatable" gives false.
                case "level" -> STORE.adjustmentLevel(f[1], f[2].equals("consolidatable"));
                // All fields from index 3 onward are passed on as the group's level codes.
                case "levelgroup" -> STORE.adjustmentLevelGroup(f[1], f[2].equals("consolidatable"), Arrays.copyOfRange(f, 3, f.length));
                case "scope" -> STORE.scope(f[1], f[2], f[3], Integer.parseInt(f[4]), f[5]);
                case "unit" -> STORE.unit(f[1], f[2], f[3], none(f[4]));
                // The moment field gets "_OF_PERIOD" appended to form the name of the Moment
                // constant.
                case "method" -> STORE.accountingChange(f[1], month(f[2]), moment(f[3]), AccountingMethod.valueOf(f[4]), Double.parseDouble(f[5]));
                case "quota" -> STORE.directQuota(f[1], f[2], month(f[3]), moment(f[4]), Double.parseDouble(f[5]));
                case "value" -> STORE.value(f[1], f[2], f[3], f[4], f[5], f[6], month(f[7]), Long.parseLong(f[8]));
                // Set records are kept whole and applied only after the installation has created a
                // model.
                case "set" -> MODEL_SETTINGS.add(f);
                // Each pair is split at its first "=", so a value may itself contain "=". A word
                // without any "=" throws.
                case "run" -> Arrays.stream(f, 1, f.length).map(p -> p.split("=", 2)).forEach(p -> RUN.put(p[0], p[1]));
                default -> throw new IllegalArgumentException("Unknown record: " + line);
            }
        }
        return count;
    }

    private static void print(AppDescriptor d) {
        System.out.printf("'%s' %s, version %s, by %s, %s%n", d.title(), d.appUri(), d.version(), d.author(), d.integrationType());
        System.out.println("licence modules: " + d.license().modules());
        d.versionedProperties().forEach(p -> System.out.printf("property %s @%s = %s%n", p.key(), p.version(), p.value()));
        System.out.println("release notes: " + d.releaseNotesUri());
        for (ComponentDescriptor c : d.components()) {
            System.out.printf("component '%s' (%s): %s, tags %s, exclusive API %s%n", c.id(), c.title(), c.type(), c.tags(), c.exclusiveApis());
            c.entryPoints().forEach(e -> System.out.printf("  entry point %s/%s @%s%n", e.moduleName(), e.className(), e.version()));
        }
    }

    /** The chosen entry point of the component of that type: Vn is the n-th oldest (or the only one), else the newest. */
    private static EntryPoint entryPoint(AppDescriptor descriptor, ComponentType type, String choice) {
        // Only the first component of the requested type is used. Its entry points are sorted by
        // ascending version, so index 0 is the oldest.
        List<EntryPoint> entryPoints = descriptor.components().stream().filter(c -> c.type() == type).findFirst()
                .orElseThrow(() -> new IllegalStateException("No " + type + " component")).entryPoints().stream()
                .sorted(Comparator.comparing(EntryPoint::version)).toList();
        // "Vn" gives index n-1, and anything else gives the last index. After the clamp, V0 picks
        // the oldest, and V9 with two entry points picks index 1, the newest. A component with no
        // entry points makes get throw.
        int index = choice.matches("[Vv]\\d+") ? Integer.parseInt(choice.substring(1)) - 1 : entryPoints.size() - 1;
        return entryPoints.get(Math.max(0, Math.min(index, entryPoints.size() - 1)));
    }

    /** Instantiates the entry point's class from its module: no-arg, or with the actor address for a worker. */
    private static Object create(EntryPoint entryPoint, ActorAddress address) throws Exception {
        // The module is looked up only in the boot layer, so the app modules must have been
        // resolved at startup.
        Module module = ModuleLayer.boot().findModule(entryPoint.moduleName())
                .orElseThrow(() -> new IllegalStateException("Module not found: " + entryPoint.moduleName()));
        Class<?> type = Class.forName(module, entryPoint.className());
        // A null address selects the public no-arg constructor. Otherwise the class must have a
        // public constructor that takes a single ActorAddress.
        Object instance = address == null ? type.getConstructor().newInstance()
                : type.getConstructor(ActorAddress.class).newInstance(address);
        System.out.println("created " + type.getName() + " (" + entryPoint.version() + ")");
        return instance;
    }

    /** Calls a host-called method of a component (declared protected in its host base class) through its override. */
    private static Object callHost(Object component, String name, Object... args) throws Exception {
        // Walks from the runtime class up through its superclasses, so an override is found before
        // the base declaration. Methods match by name and parameter count only, and the first
        // declared match is invoked.
        for (Class<?> type = component.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    // setAccessible lets a protected method be called from here. Across named
                    // modules, this works only if the declaring package is open to this module.
                    method.setAccessible(true);
                    // An exception thrown by the called method comes out wrapped in
                    // InvocationTargetException, which is what step 6 catches.
                    return method.invoke(component, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Sets a public W-field of the model from the sample: refs by code, enums by name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void apply(Object model, String name, String[] values) {
        try {
            // getField finds public fields only, inherited ones included.
            Field field = model.getClass().getField(name);
            // The object the field holds is changed in place and never replaced.
            Object target = field.get(model);
            // This is the first type argument of a generic field. For a WList<WOptional<NamedRef>>
            // it is WOptional<NamedRef>, which element unwraps; a non-generic field gives null.
            Type type = field.getGenericType() instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            // The single-valued W types use only the first value, and any extra values are
            // ignored.
            if (target instanceof WBoolean b) {
                b.set(Boolean.parseBoolean(values[0]));
            } else if (target instanceof WDouble d) {
                d.set(Double.parseDouble(values[0]));
            } else if (target instanceof WOptional o) {
                o.set(resolve(type, values[0]));
            } else if (target instanceof WObject o) {
                o.set(resolve(type, values[0]));
            } else if (target instanceof WList list) {
                // A list is cleared first, so each setting replaces the whole content with one
                // element per value.
                list.clear();
                for (String value : values) {
                    list.inject(element(type, value));
                }
            } else {
                throw new IllegalArgumentException("unsupported field type " + field.getType().getSimpleName());
            }
            System.out.println(name + " = " + target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("setting " + name + " failed: " + e);
        }
    }

    private static Object resolve(Type type, String value) {
        Class<?> raw = raw(type);
        // A NamedRef value is a code looked up in STORE. An enum value must match a constant's
        // name exactly, including case.
        if (raw == NamedRef.class) {
            return STORE.namedRef(value);
        }
        if (raw.isEnum()) {
            return Arrays.stream(raw.getEnumConstants()).filter(c -> ((Enum<?>) c).name().equals(value)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no " + raw.getSimpleName() + " " + value));
        }
        throw new IllegalArgumentException("unsupported value type " + type);
    }

    /** A list row: an optional ref, or a category:transactionType table entry. */
    private static Object element(Type type, String value) {
        Class<?> raw = raw(type);
        if (raw == WOptional.class) {
            // A WOptional element recurses on its own type argument. For example, the value "REV"
            // in a list of WOptional<NamedRef> becomes WOptional.of the ref for REV.
            return WOptional.of(resolve(((ParameterizedType) type).getActualTypeArguments()[0], value));
        }
        if (raw == CategoryTableEntry.class) {
            // A row is written as category:transactionType, for example "REV:Td", and both parts
            // are codes looked up in STORE. A value without ":" throws.
            String[] parts = value.split(":");
            return new CategoryTableEntry(STORE.namedRef(parts[0])).transactionType(STORE.namedRef(parts[1]));
        }
        throw new IllegalArgumentException("unsupported list element " + type);
    }

    private static Class<?> raw(Type type) {
        // Drops the type arguments: WOptional<NamedRef> gives WOptional, and a plain class comes
        // back unchanged.
        return (Class<?>) (type instanceof ParameterizedType p ? p.getRawType() : type);
    }

    private static void print(Posting posting) {
        System.out.println("Posting '" + posting.name + "' (scope " + posting.consolidationScopeRef() + ", target "
                + posting.adjustmentLevelRef() + ", currency " + posting.currencyRef() + ")");
        for (PostingBlock block : posting.blocks().values()) {
            System.out.println("  block \"" + block.name + "\"");
            for (PostingLine line : block.lineLookup().values()) {
                PostingLine.Key k = line.key;
                for (RMap.Entry<MonthOfYear, Long> value : line.values()) {
                    // Months whose value is zero are skipped, so a line holding only zeros prints
                    // nothing.
                    if (value.value() != 0) {
                        // The quoted issue is padded to 48 columns. The category, unit, partner
                        // and transaction-type refs follow, then the month, and last the value
                        // right-aligned in 9 columns.
                        System.out.printf("    %-48s %-5s %-4s %-4s %-6s %s %9d%n", "\"" + k.issue + "\"", k.categoryRef,
                                k.accountingUnitRef, k.partnerItemRef, k.transactionTypeRef, value.key(), value.value());
                    }
                }
            }
        }
    }

    /** The value of a completed promise, or null after printing its failure. */
    private static <T> T await(String what, Promise<T> promise) {
        // The failure is checked first, and get() is called only on a promise that has none.
        if (promise.failure() != null) {
            System.out.println(what + " failed: " + promise.failure());
            return null;
        }
        return promise.get();
    }

    private static void step(String title) {
        System.out.println("\n=== " + title);
    }

    private static MonthOfYear month(String text) {
        // The text is two integers joined by "-", passed to MonthOfYear.of in the same order. Any
        // other form throws.
        String[] parts = text.split("-");
        return MonthOfYear.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private static Moment moment(String text) {
        return Moment.valueOf(text + "_OF_PERIOD");
    }

    private static String none(String text) {
        // A single "-" in the sample stands for no value.
        return text.equals("-") ? null : text;
    }
}

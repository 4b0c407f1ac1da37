// Plain stand-in for the host platform: Scotty, the binary writer and reader of beamable values.
package com.calnolio.base.scotty;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Stream format: every value is a tag byte and a payload. W-containers, AppVersion and enums are
 * written by Scotty itself; any other class is written as its beam id followed by whatever the
 * writer of its definition writes, and read back by the reader of the definition with that id.
 * Definitions come from the ScottysAgent services.
 */
public final class Scotty {

    private static final byte NULL = 0, OBJECT = 1, ENUM = 2, APP_VERSION = 3, BOOLEAN = 4, DOUBLE = 5,
            OPTIONAL = 6, HOLDER = 7, LIST = 8;

    private static Map<Long, BeamableDef<?>> definitions;

    private Scotty() {
    }

    public static byte[] write(Beamable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Out(new DataOutputStream(bytes)).writeBeamable(value);
        return bytes.toByteArray();
    }

    public static <T> T materialize(byte[] bytes, Class<T> cls) throws IOException {
        return new In(new DataInputStream(new ByteArrayInputStream(bytes))).readBeamable(cls);
    }

    /** A deep copy made by writing and reading the value. */
    @SuppressWarnings("unchecked")
    public static <T> T replicate(T value) {
        try {
            return value == null ? null : (T) materialize(write((Beamable) value), value.getClass());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized Map<Long, BeamableDef<?>> definitions() {
        if (definitions == null) {
            Map<Long, BeamableDef<?>> found = new HashMap<>();
            for (ScottysAgent agent : ServiceLoader.load(ScottysAgent.class)) {
                for (long id : agent.getManagedBeamIds()) {
                    BeamableDef<?> def = agent.load(id);
                    if (def != null) {
                        found.put(id, def);
                    }
                }
            }
            definitions = found;
        }
        return definitions;
    }

    private static BeamableDef<?> definitionOf(Class<?> cls) throws IOException {
        for (BeamableDef<?> def : definitions().values()) {
            if (def.info().type.raw() == cls) {
                return def;
            }
        }
        throw new IOException("no Scotty definition for " + cls.getName());
    }

    private static BeamableDef<?> definitionOf(long id) throws IOException {
        BeamableDef<?> def = definitions().get(id);
        if (def == null) {
            throw new IOException("no Scotty definition for beam id " + id);
        }
        return def;
    }

    private static final class Out implements ValueWriter {

        private final DataOutputStream out;

        Out(DataOutputStream out) {
            this.out = out;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ValueWriter writeBeamable(Beamable value, GenericWriter... elementWriters) throws IOException {
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof WBoolean flag) {
                out.writeByte(BOOLEAN);
                out.writeBoolean(flag.isTrue());
            } else if (value instanceof WDouble number) {
                out.writeByte(DOUBLE);
                out.writeDouble(number.get());
            } else if (value instanceof WOptional<?> optional) {
                out.writeByte(OPTIONAL);
                out.writeBoolean(optional.isPresent());
                if (optional.isPresent()) {
                    writeElement(optional.get(), elementWriters);
                }
            } else if (value instanceof WObject<?> holder) {
                out.writeByte(HOLDER);
                writeElement(holder.get(), elementWriters);
            } else if (value instanceof WList<?> list) {
                out.writeByte(LIST);
                out.writeInt(list.size());
                for (Object element : list) {
                    writeElement(element, elementWriters);
                }
            } else if (value instanceof AppVersion version) {
                out.writeByte(APP_VERSION);
                out.writeInt(version.major());
                out.writeInt(version.minor());
                out.writeInt(version.patch());
            } else if (value instanceof Enum<?> constant) {
                out.writeByte(ENUM);
                out.writeLong(value.beamId().value());
                out.writeUTF(constant.name());
            } else {
                BeamableDef<?> def = definitionOf(value.getClass());
                if (def.writer() == null) {
                    throw new IOException("no Scotty writer for " + def.name());
                }
                out.writeByte(OBJECT);
                out.writeLong(def.info().beamId().value());
                ((BeamableDef.Writer<Object>) def.writer()).write(value, this);
            }
            return this;
        }

        private void writeElement(Object element, GenericWriter[] elementWriters) throws IOException {
            if (elementWriters.length > 0) {
                elementWriters[0].write(this, element);
            } else {
                writeBeamable((Beamable) element);
            }
        }

        @Override
        public ValueWriter writeString(String value) throws IOException {
            out.writeBoolean(value != null);
            if (value != null) {
                out.writeUTF(value);
            }
            return this;
        }

        @Override
        public ValueWriter writeLong(long value) throws IOException {
            out.writeLong(value);
            return this;
        }

        @Override
        public ValueWriter writeInt(int value) throws IOException {
            out.writeInt(value);
            return this;
        }

        @Override
        public ValueWriter writeDouble(double value) throws IOException {
            out.writeDouble(value);
            return this;
        }

        @Override
        public ValueWriter writeBoolean(boolean value) throws IOException {
            out.writeBoolean(value);
            return this;
        }
    }

    private static final class In implements ValueReader, BeamableObjectReader {

        private final DataInputStream in;

        In(DataInputStream in) {
            this.in = in;
        }

        @Override
        public <T> T readBeamable(Class<T> cls, GenericReader... elementReaders) throws IOException {
            byte tag = in.readByte();
            Object value = switch (tag) {
                case NULL -> null;
                case BOOLEAN -> WBoolean.of(in.readBoolean());
                case DOUBLE -> WDouble.of(in.readDouble());
                case OPTIONAL -> in.readBoolean() ? WOptional.of(readElement(elementReaders)) : WOptional.of();
                case HOLDER -> WObject.of(readElement(elementReaders));
                case LIST -> readList(elementReaders);
                case APP_VERSION -> AppVersion.of(in.readInt(), in.readInt(), in.readInt());
                case ENUM -> readEnum(cls);
                case OBJECT -> readObject(definitionOf(in.readLong()));
                default -> throw new IOException("unknown Scotty tag " + tag);
            };
            if (value != null && !cls.isInstance(value)) {
                throw new IOException("expected " + cls.getName() + " but read " + value.getClass().getName());
            }
            return cls.cast(value);
        }

        private Object readElement(GenericReader[] elementReaders) throws IOException {
            return elementReaders.length > 0 ? elementReaders[0].read(this) : readBeamable(Object.class);
        }

        private WList<Object> readList(GenericReader[] elementReaders) throws IOException {
            WList<Object> list = WList.of();
            for (int i = in.readInt(); i > 0; i--) {
                list.inject(readElement(elementReaders));
            }
            return list;
        }

        private Object readObject(BeamableDef<?> def) throws IOException {
            if (def.reader() == null) {
                throw new IOException("no Scotty reader for " + def.name());
            }
            return def.reader().read(this);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private Object readEnum(Class<?> cls) throws IOException {
            long id = in.readLong();
            String name = in.readUTF();
            Class<?> type = cls.isEnum() ? cls : definitionOf(id).info().type.raw();
            return Enum.valueOf((Class) type, name);
        }

        @Override
        public String readString() throws IOException {
            return in.readBoolean() ? in.readUTF() : null;
        }

        @Override
        public long readLong() throws IOException {
            return in.readLong();
        }

        @Override
        public int readInt() throws IOException {
            return in.readInt();
        }

        @Override
        public double readDouble() throws IOException {
            return in.readDouble();
        }

        @Override
        public boolean readBoolean() throws IOException {
            return in.readBoolean();
        }

        @Override
        public ValueReader position(String firstOwnFieldName) {
            return this;
        }

        @Override
        public void validate(Object obj, BeamInfo<?> info) {
        }
    }
}

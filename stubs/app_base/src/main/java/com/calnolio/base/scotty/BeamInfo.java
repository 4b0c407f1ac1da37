// Plain stand-in for the host platform: the beam id and type of a beamable class.
package com.calnolio.base.scotty;

import com.calnolio.base.scotty.underthehood.Type;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class BeamInfo<T> {

    private static final Map<Class<?>, BeamInfo<?>> BY_CLASS = new ConcurrentHashMap<>();

    public final Type type;
    private final BeamId beamId;

    private BeamInfo(Class<T> cls, int typeIndex, int version) {
        this.type = new Type(cls);
        this.beamId = new BeamId(((long) typeIndex << 32) + version);
        BY_CLASS.put(cls, this);
    }

    public static <T> BeamInfo<T> of(Class<T> cls, int typeIndex, int version) {
        return new BeamInfo<>(cls, typeIndex, version);
    }

    public static <E extends Enum<E>> BeamInfo<E> ofEnum(Class<E> cls, int typeIndex, int version) {
        return new BeamInfo<>(cls, typeIndex, version);
    }

    /** Names the default of a field that older streams lack; streams are written whole here, so nothing is kept. */
    public BeamInfo<T> added(String fieldName, Function<Object, ?> defaultValue) {
        return this;
    }

    public BeamInfo<T> build() {
        return this;
    }

    public BeamId beamId() {
        return beamId;
    }

    /** The layout is described by the agents and checked nowhere, so this accepts every object. */
    public void validate(T obj) {
    }

    static BeamInfo<?> forClass(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            BeamInfo<?> info = BY_CLASS.get(c);
            if (info != null) {
                return info;
            }
        }
        throw new IllegalStateException("no BeamInfo for " + cls.getName());
    }
}

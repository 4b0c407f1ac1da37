// Plain stand-in for the host platform: base of beamable objects whose fields are reached by slot index.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

/**
 * Slot i is the i-th field in declaration order, counted from the topmost class; generated
 * _getFieldValue/_setFieldValue overrides map a subclass's slots to its fields. This class has no
 * fields and so no slots.
 */
public abstract class PersistentBeamableObject implements Beamable {

    public static final BeamInfo<PersistentBeamableObject> BEAM_INFO = BeamInfo.of(PersistentBeamableObject.class, 1, 1);

    protected PersistentBeamableObject() {
    }

    /** Nothing is persisted at this level, so nothing is read. */
    protected PersistentBeamableObject(BeamableObjectReader reader) {
    }

    protected static int _txn_staticFieldCount() {
        return 0;
    }

    protected Object txn_get(int slot) {
        return _getFieldValue(slot);
    }

    protected void txn_set(Object value, int slot) {
        _setFieldValue(slot, value);
    }

    public Object _getFieldValue(int slot) {
        throw new IllegalStateException("no field at slot " + slot);
    }

    public void _setFieldValue(int slot, Object value) {
        throw new IllegalStateException("no field at slot " + slot);
    }
}

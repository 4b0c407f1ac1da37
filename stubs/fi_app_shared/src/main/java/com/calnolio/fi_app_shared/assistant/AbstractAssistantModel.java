// Plain stand-in for the host platform: persistent base of the assistant models (hash, slots, beam members).
package com.calnolio.fi_app_shared.assistant;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.PersistentBeamableObject;
import com.calnolio.base.scotty.underthehood.ValueWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

public abstract class AbstractAssistantModel extends PersistentBeamableObject implements AssistantModel {

    public static final BeamInfo<AbstractAssistantModel> BEAM_INFO = BeamInfo.of(AbstractAssistantModel.class, 781, 1);

    public AbstractAssistantModel() {
    }

    protected AbstractAssistantModel(BeamableObjectReader reader) throws IOException {
        super(reader);
    }

    /** Writes the base part of a model; this class has no persisted fields of its own. */
    public static void $write(AbstractAssistantModel model, ValueWriter writer) throws IOException {
    }

    /** A slot no field is mapped to and nothing was stored in reads as 0 (an unset hash). */
    @Override
    public Object _getFieldValue(int slot) {
        Object value = super._getFieldValue(slot);
        return value != null ? value : 0;
    }

    /** Hash of the model's Scotty stream, which holds exactly the persisted (non-transient) state. */
    protected int getModelHash() {
        try {
            return Arrays.hashCode(Scotty.write(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public AppVersion getModelVersion() {
        return AppVersion.DEFAULT_VERSION;
    }

    @Override
    public void groupChanged() {
    }
}

/*
 * Holds one persistent table row made of an optional investment reference, a percentage and an
 * amount. The values live in mutable holders stored in slots FIELD_OFFSET, FIELD_OFFSET + 1 and
 * FIELD_OFFSET + 2, which every accessor reaches through txn_get, and the setters change the held
 * value rather than swapping the holder. The reader constructor and $write move the same three
 * holders in one fixed order, and _getFieldValue and _setFieldValue map the same slot numbers to
 * the fields. IndividualNCITableEntryUpdate wraps a source row so its values can later be copied
 * onto a target.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.PersistentBeamableObject;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.NamedRef;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class IndividualNCITableEntry extends PersistentBeamableObject {

    public static final BeamInfo<IndividualNCITableEntry> BEAM_INFO =
            BeamInfo.of(IndividualNCITableEntry.class, 779, 6103);

    /**
     * The slot order investment, percentage, amount (offsets 0, 1, 2) is repeated in the
     * constructor, accessors, reader, writer and field switches, so adding or moving a field means
     * changing all of them together.
     */
    private @NotNull WOptional<NamedRef> investment;
    private @NotNull WDouble percentage;
    private @NotNull WDouble amount;

    // Index of this class's first field, following the inherited persistent fields
    @GeneratedBySuperJava
    private static final int FIELD_OFFSET = PersistentBeamableObject._txn_staticFieldCount();

    @EnhancedBySuperJava
    public IndividualNCITableEntry() {
        // Every slot gets a fresh holder before validation, so a new row reads as an empty
        // investment with percentage 0.0 and amount 0.0.
        txn_set(WOptional.of(), FIELD_OFFSET);
        txn_set(WDouble.of(0.0), 1 + FIELD_OFFSET);
        txn_set(WDouble.of(0.0), 2 + FIELD_OFFSET);
        BEAM_INFO.validate(this);
    }

    public @NotNull WDouble getPercentage() {
        return (WDouble) txn_get(1 + FIELD_OFFSET);
    }

    /**
     * Writes through the holder returned by txn_get, so a WDouble obtained earlier from
     * getPercentage shows the new value; returning this allows chaining such as
     * percentage(25.0).amount(1000.0).
     */
    public IndividualNCITableEntry percentage(double percentage) {
        ((WDouble) txn_get(1 + FIELD_OFFSET)).set(percentage);
        return this;
    }

    public @NotNull WDouble getAmount() {
        return (WDouble) txn_get(2 + FIELD_OFFSET);
    }

    public IndividualNCITableEntry amount(double amount) {
        ((WDouble) txn_get(2 + FIELD_OFFSET)).set(amount);
        return this;
    }

    public @NotNull WOptional<NamedRef> getInvestment() {
        return (WOptional) txn_get(FIELD_OFFSET);
    }

    public IndividualNCITableEntry investment(NamedRef investment) {
        ((WOptional) txn_get(FIELD_OFFSET)).set(investment);
        return this;
    }

    public void apply(IndividualNCITableEntry update) {
        // Copies the update's three values into this entry's own holders, and none of this entry's
        // previous content is kept.
        investment(update.getInvestment().getOrNull());
        // get() yields a plain double, so the update's holders stay its own; an update holding
        // 25.0 and 1000.0 leaves those two numbers in this row's holders.
        percentage(update.getPercentage().get());
        amount(update.getAmount().get());
    }

    @GeneratedBySuperJava
    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }

    @GeneratedBySuperJava
    protected IndividualNCITableEntry(BeamableObjectReader reader) throws IOException {
        super(reader);
        ValueReader valueReader = reader.position("investment");
        investment = (WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)});
        percentage = (WDouble) valueReader.readBeamable(WDouble.class);
        amount = (WDouble) valueReader.readBeamable(WDouble.class);
        reader.validate(this, BEAM_INFO);
    }

    @GeneratedBySuperJava
    protected static void $write(IndividualNCITableEntry entry, ValueWriter writer) throws IOException {
        // The GenericWriter tells the optional how to write its element, mirroring the NamedRef
        // element reader, and the order investment, percentage, amount matches what the reader
        // constructor consumes.
        writer.writeBeamable((WOptional) entry.txn_get(FIELD_OFFSET),
                new GenericWriter[]{(elementWriter, element) -> elementWriter.writeBeamable((Beamable) element)})
                .writeBeamable((WDouble) entry.txn_get(1 + FIELD_OFFSET))
                .writeBeamable((WDouble) entry.txn_get(2 + FIELD_OFFSET));
    }

    @Override
    @GeneratedBySuperJava
    public Object _getFieldValue(int i) {
        if (i < FIELD_OFFSET) {
            return super._getFieldValue(i);
        }
        switch (i - FIELD_OFFSET) {
            case 0:
                return investment;
            case 1:
                return percentage;
            case 2:
                return amount;
            default:
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }

    @Override
    @GeneratedBySuperJava
    public void _setFieldValue(int i, Object o) {
        if (i < FIELD_OFFSET) {
            super._setFieldValue(i, o);
            return;
        }
        switch (i - FIELD_OFFSET) {
            case 0:
                investment = (WOptional) o;
                return;
            case 1:
                percentage = (WDouble) o;
                return;
            case 2:
                amount = (WDouble) o;
                return;
            default:
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }

    @EnhancedBySuperJava
    public static final class IndividualNCITableEntryUpdate implements Update<IndividualNCITableEntry> {

        private final IndividualNCITableEntry source;

        public IndividualNCITableEntryUpdate(IndividualNCITableEntry source) {
            this.source = source;
        }

        @Override
        public void apply(@NotNull IndividualNCITableEntry target) {
            target.apply(source);
        }
    }
}

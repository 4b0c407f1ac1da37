// Plain stand-in for the host platform: a message as a format text plus its arguments.
package com.calnolio.document.locale;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public record TranslatableString(String format, List<Object> args) {

    public static TranslatableString of(String text) {
        return new TranslatableString(text, List.of());
    }

    public static TranslatableString of(String format, IList<?> args) {
        List<Object> list = new ArrayList<>();
        args.forEach(list::add);
        return new TranslatableString(format, Collections.unmodifiableList(list));
    }

    public static TranslatableString of(String format, Object arg) {
        return new TranslatableString(format, Collections.singletonList(arg));
    }

    /** The text with the arguments filled in (a TranslatableString argument is translated first). */
    public String translate() {
        return args.isEmpty() ? format : String.format(format, args.toArray());
    }

    @Override
    public String toString() {
        return translate();
    }
}

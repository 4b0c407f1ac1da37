// Plain stand-in for the host platform: English texts of the assistants, with placeholders filled in.
package com.calnolio.fi_app_integration;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.List;

public final class AssistantsLocale {

    private AssistantsLocale() {
    }

    public static String translate_en(String text) {
        return text;
    }

    public static String translate_en(String format, IList<?> args) {
        List<Object> values = new ArrayList<>();
        args.forEach(values::add);
        return String.format(format, values.toArray());
    }

    public static String translate_en(String format, Object... args) {
        return String.format(format, args);
    }
}

package com.pritatra.newslibrary.service;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Function1 to the Function interface; every call to apply is forwarded unchanged to the wrapped function.
 */
final class DelegatingFunction implements Function {
    private final Function1 function;

    DelegatingFunction(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(final Object input) {
        return function.invoke(input);
    }
}

package com.pritatra.newslibrary.service;

import b.a.d.e;
import c.c.a.b_2;

/**
 * Adapts a b_2 to the e interface; every call to a is forwarded unchanged to the wrapped function.
 */
final class DelegatingFunction implements e {
    private final b_2 function;

    DelegatingFunction(b_2 function) {
        this.function = function;
    }

    @Override
    public final Object a(final Object input) {
        return function.a(input);
    }
}

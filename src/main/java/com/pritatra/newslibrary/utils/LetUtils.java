/*
 * Runs a Kotlin function on two or three values only when none of them is null, returning its
 * result, or null otherwise, as a null-guarded call for Java code.
 */
package com.pritatra.newslibrary.utils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LetUtils {

    public static final LetUtils INSTANCE = new LetUtils();

    private LetUtils() {
    }

    public final <T1, T2, R> R letIfNotNull(T1 t1, T2 t2, Function2<? super T1, ? super T2, ? extends R> block) {
        R result = null;

        // The block is not invoked if either argument is null, and a null result then looks the
        // same as a block that returned null.
        if (t1 != null && t2 != null) {
            result = block.invoke(t1, t2);
        }

        return result;
    }

    public final <T1, T2, T3, R> R letIfNotNull(T1 t1, T2 t2, T3 t3, Function3<? super T1, ? super T2, ? super T3, ? extends R> block) {
        R result = null;

        if (t1 != null && t2 != null && t3 != null) {
            result = block.invoke(t1, t2, t3);
        }

        return result;
    }

}

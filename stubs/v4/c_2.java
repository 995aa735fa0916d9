package v4;

import java.util.Collections;
import java.util.List;

/** Stand-in for Guava's ImmutableList (shrunk name v4.c_2), as Play Billing's callers use it: u() = of(one element). */
public abstract class c_2 {
    public static <E> List<E> u(E element) {
        // Null allowed, unlike Guava.
        return Collections.singletonList(element);
    }
}

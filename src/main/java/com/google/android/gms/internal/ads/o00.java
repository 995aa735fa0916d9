/*
 * Declares an Android IInterface with a no-argument e() and G taking one int.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00 extends IInterface {
    void e();

    void G(int value);
}

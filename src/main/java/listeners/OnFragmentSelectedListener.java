/*
 * Passes a fragment that is already built, for the receiver to show.
 */
package listeners;

import androidx.fragment.app.Fragment;

/** Told when a row asks to open a fragment. */
public interface OnFragmentSelectedListener {
    void onFragmentSelected(Fragment fragment);
}

package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The activity that hosts the app's screens; fragments ask it to show another screen.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    /** Shows the fragment as the main content. */
    public abstract void replaceContent(Fragment fragment);

    /** Leaves the settings screen for the previous one. */
    public abstract void leaveSettings();
}

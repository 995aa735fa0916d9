/*
 * Drives MainActivity through its first starts under Robolectric, using Shell to start, restart,
 * click dialogs and wait, then reads SettingsStore to check what each answer stored. Every test
 * begins from Shell.freshData, so the database, consent defaults and static AppSettings are the
 * same each time. The prompts are expected in a fixed order: start confirmation, ad consent, then
 * a help, feedback or upgrade prompt, and finally the content screen. Several answers finish the
 * activity, so Shell.restarted is needed to see the next prompt on the new instance.
 */
package com.an.todo.ui.activities;

import android.app.Dialog;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.a_2;
import com.google.ads.consent.ConsentInformation;
import com.nerenaapps.todo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.calendar.view.GroupListFragment;
import app.calendar.view.TasksWithDeadlineFragment;
import settings.SettingsStore;
import todo.ui.dialog.AdFormDialog;
import todo.ui.dialog.ConfirmDialog;
import todo.ui.dialog.FeedbackDialog;
import todo.ui.dialog.NonPersonalizedAdsDialog;
import todo.ui.dialog.StartTrialDialog;
import todo.ui.dialog.UpgradeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start flow of MainActivity: start dialog, consent offer, prompts and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() throws Exception {
        // Must run before each start, or the database, consent state and static AppSettings values
        // of an earlier test would steer this one.
        Shell.freshData();
    }

    @Test
    public void firstStartShowsDrawerButtonsAndStartDialog() {
        MainActivity activity = Shell.start();

        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.btnSettingsMenu).isShown());
        assertTrue(activity.findViewById(R.id.btnHome).isShown());
        assertTrue(activity.findViewById(R.id.btnSearch).isShown());
        assertTrue(Shell.dialog() instanceof ConfirmDialog);
        // While the start dialog is open, nothing has been placed in flContent yet.
        assertNull(Shell.content(activity));
    }

    /** Start dialog, consent form, help prompt, then home; answers are not asked again. */
    @Test
    public void unpaidStartFlowStoresEachAnswer() {
        MainActivity activity = Shell.start();
        Shell.click(Shell.dialog(), R.id.btnConfirm);

        assertTrue(Shell.dialog() instanceof AdFormDialog);
        Shell.click(Shell.dialog(), R.id.btnNonPersonalizedAds);
        // The non-personalized answer marks the offer handled but refuses personalized ads, and
        // the start dialog is no longer due.
        SettingsStore settings = Shell.settings();
        assertFalse(settings.shouldShowStartDialog());
        assertTrue(settings.isOfferHandled());
        assertFalse(settings.isPersonalizedAllowed());

        // Answering the consent finishes the activity, so the help prompt only shows on the
        // restarted instance.
        activity = Shell.restarted(activity);
        Dialog help = Shell.dialog();
        assertTrue(help instanceof StartTrialDialog);
        Shell.click(help, R.id.btnStartTrialPeriod);
        assertFalse(settings.isHelpDialogDue());

        activity = Shell.restarted(activity);
        // With every answer stored, the third start shows no dialog and lands on the group list.
        assertNull(Shell.dialog());
        assertTrue(Shell.content(activity) instanceof GroupListFragment);
    }

    /**
     * The offer's buy answer starts the billing flow; the stand-in sells nothing, so the offer stays
     * open. Back on the empty screen does not crash; on a top-level screen it needs two presses.
     */
    @Test
    public void buyAnswerStartsBillingAndBackNeedsTwoPressesToQuit() {
        MainActivity activity = Shell.start();
        Shell.click(Shell.dialog(), R.id.btnConfirm);
        Shell.click(Shell.dialog(), R.id.btnBuyAdFree);
        // One entry in a_2.launchedFlows means the buy button started exactly one flow; since no
        // purchase follows, the offer stays unhandled and the next start asks again.
        assertEquals(1, a_2.launchedFlows.size());
        assertFalse(Shell.settings().isOfferHandled());
        assertNull(Shell.dialog());
        assertNull(Shell.content(activity));

        // With flContent still empty, back must not close the activity.
        Shell.back(activity);
        assertFalse(activity.isFinishing());

        // Home fills flContent, so the first back only shows the toast and the second one
        // finishes.
        Shell.click(activity, R.id.btnHome);
        Shell.back(activity);
        assertEquals(activity.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Shell.back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Outside the EEA no form is shown; a failed consent update shows the non-personalized notice. */
    @Test
    public void consentWithoutFormIsStored() {
        // With inEeaOrUnknown false and the start dialog off, consent is stored as personalized
        // without any form, and the activity finishes to restart.
        ConsentInformation.inEeaOrUnknown = false;
        Shell.settings().setShowStartDialog(false);
        MainActivity activity = Shell.start();
        assertTrue(Shell.settings().isOfferHandled());
        assertTrue(Shell.settings().isPersonalizedAllowed());
        assertTrue(activity.isFinishing());

        Shell.settings().setOfferHandled(false);
        // A non-null failure makes the consent update fail, which shows the notice instead of the
        // form; only its OK answer marks the offer handled.
        ConsentInformation.failure = "offline";
        Shell.start();
        Dialog notice = Shell.dialog();
        assertTrue(notice instanceof NonPersonalizedAdsDialog);
        Shell.click(notice, R.id.btnOk);
        assertTrue(Shell.settings().isOfferHandled());
        assertFalse(Shell.settings().isPersonalizedAllowed());
    }

    @Test
    public void feedbackPromptWhenItsDayHasCome() {
        Shell.returningUser();
        // A feedback date one second in the past makes the prompt due on this start.
        Shell.settings().setFeedbackDialogDate(new Date(System.currentTimeMillis() - 1000));
        MainActivity activity = Shell.start();

        Dialog feedback = Shell.dialog();
        assertTrue(feedback instanceof FeedbackDialog);
        Shell.click(feedback, R.id.btnConfirm);
        assertFalse(Shell.settings().isFeedbackDialogDue());
        assertTrue(Shell.content(Shell.restarted(activity)) instanceof GroupListFragment);
    }

    /** A premium user gets the upgrade prompt once, then the screen chosen last. */
    @Test
    public void premiumUserComesBackToLastScreen() throws Exception {
        // Writes a purchase state of true into the repository before the activity reads it.
        Shell.premium();
        // After the upgrade prompt is answered, the restart is expected to open the screen stored
        // under this id rather than the group list.
        Shell.settings().setLastScreenId(102);
        MainActivity activity = Shell.start();
        Shell.click(Shell.dialog(), R.id.btnConfirm);

        Dialog upgrade = Shell.dialog();
        assertTrue(upgrade instanceof UpgradeDialog);
        Shell.click(upgrade, R.id.btnConfirm);

        activity = Shell.restarted(activity);
        assertNull(Shell.dialog());
        assertTrue(Shell.content(activity) instanceof TasksWithDeadlineFragment);
    }
}

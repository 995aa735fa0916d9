/*
 * Hosts the app's main screen: onCreate builds settings, fragment navigation, ad loaders, drawer,
 * back handling, analytics and billing in initComponents, then on a fresh start either shows a
 * confirm dialog or goes straight to choosing the first screen. Dialog, ad, drawer and backup
 * choices turn on isPremiumUser, which asks billingManager.isPurchased(), so initBilling must run
 * before anything that reads it. Screens live in flContent and are swapped through
 * FragmentNavigator, reached from drawer items dispatched by numeric id in onItemClick, the top
 * buttons and navigation callbacks. onUnlocked, onFallback and the no-argument onNavigate finish
 * the activity and relaunch it with its own intent, rebuilding all of this under the current
 * premium state.
 */
package com.an.todo.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nerenaapps.todo.R;

import java.util.ArrayList;

import model.ListItem;

import u2.h_2;

import app.billing.PurchaseManager;
import app.billing.PurchaseManagerImpl;

import app.calendar.view.BaseFragment;
import app.calendar.view.SettingsFragment;

import app.todo.ui.NavigationAdapter;

import app.todo.ui2.SearchGroupTaskDialog;

import app.todo.util.NetworkChecker;

import app.ui.ActivityResultHandler;
import app.ui.BackPressHandler;
import app.ui.BannerAdManager;
import app.ui.ConnectivityUtils;
import app.ui.ConsentHelper;
import app.ui.DataTransferActions;
import app.ui.ExternalLinkHelper;
import app.ui.FragmentNavigator;
import app.ui.InterstitialAdLoader;
import app.ui.MenuItemFactory;
import app.ui.NavigationDrawerHelper;
import app.ui.PermissionUtils;

import errors.ErrorLogger;

import settings.AppSettings;
import settings.AppSettings2;
import settings.CalendarClock;
import settings.SettingsStore;

import repository.RepositoryProvider;
import repository.TaskRepository;

import base.AppBaseActivity;

import todo.ui.dialog.ConfirmDialog;
import todo.ui.dialog.FeedbackDialog;
import todo.ui.dialog.PurchaseDialog;
import todo.ui.dialog.StartTrialDialog;
import todo.ui.dialog.UpgradeDialog;

import listeners.ActivityCallbacks;
import listeners.ConsentListener;
import listeners.DialogAction;
import listeners.NavigationListener;
import listeners.PurchaseListener;

public class MainActivity extends AppBaseActivity
        implements
        AdapterView.OnItemClickListener /* Click action for drawer */,
        NavigationListener,
        View.OnClickListener /* Click action for menu */,
        PurchaseListener,
        PurchaseManager.UnlockCallback,
        ActivityCallbacks,
        ConsentListener {

    private static final String TAG = MainActivity.class.getName();

    /**
     * Source of premium status, since isPremiumUser asks it on every call, and the entry point for
     * purchases; null until initBilling runs.
     */
    private PurchaseManager billingManager;
    private FirebaseAnalytics analytics;
    private AppSettings2 preferences;
    /**
     * Null until createAdBanner runs for a non-premium user; onPause, onResume and onDestroy
     * forward to it only when set.
     */
    private h_2 adBanner;
    private int selectedItemId;

    private InterstitialAdLoader interstitialAdLoader;

    private NavigationDrawerHelper drawerHelper;

    private FragmentNavigator fragmentHelper;
    private BackPressHandler backPressHandler;
    private ConnectivityUtils homeFragmentFactory;
    private BannerAdManager bannerAdManager;

    /**
     * These view getters look the view up by id on each call rather than caching it.
     */
    private ImageButton getHomeButton() {
        return (ImageButton) findViewById(R.id.btnHome);
    }

    private ImageButton getSearchButton() {
        return (ImageButton) findViewById(R.id.btnSearch);
    }

    private ImageButton getSettingsMenuButton() {
        return (ImageButton) findViewById(R.id.btnSettingsMenu);
    }

    private LinearLayout getAdContainer() {
        return (LinearLayout) findViewById(R.id.llAdViewContainer);
    }

    private ListView getDrawerList() {
        return (ListView) findViewById(R.id.left_drawer);
    }

    /**
     * Premium users only; others get a short toast. The dialog targets whatever fragment sits in
     * flContent at that moment, which is null if nothing has been placed there.
     */
    private void showEventsDialog() {
        if (isPremiumUser() == false) {
            Toast.makeText(this, CalendarClock.getString(R.string.this_function_is_only_for_premium_users), Toast.LENGTH_SHORT).show();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.flContent);
        SearchGroupTaskDialog searchDialog = new SearchGroupTaskDialog();
        // request code under which the dialog reports back to the current fragment
        searchDialog.setTargetFragment(currentFragment, 97);
        searchDialog.show(fm, "fragment_events_dialog");
    }

    /**
     * Asks ConsentHelper for consent rather than starting a purchase itself; the activity serves
     * as all three arguments.
     */
    private void launchPurchaseFlow() {
        new ConsentHelper(this, this, this).requestConsent();
    }

    private boolean isBillingReady() {
        return billingManager.isReady();
    }

    /**
     * An interstitial is shown only once one has finished loading and the user has no purchase.
     */
    private boolean shouldShowAd() {
        return interstitialAdLoader.isLoaded() && !isPremiumUser();
    }

    /**
     * Help and feedback prompts go only to users without a purchase, the upgrade prompt only to
     * buyers, and each also needs its own due flag in settings.
     */
    private boolean shouldShowHelpDialog() {
        return !billingManager.isPurchased() && preferences.isHelpDialogDue();
    }

    private boolean shouldShowFeedbackDialog() {
        return !billingManager.isPurchased() && preferences.isFeedbackDialogDue();
    }

    private boolean shouldShowUpgradeDialog() {
        return billingManager.isPurchased() && preferences.isUpgradeDialogDue();
    }

    /**
     * Shows ConsentHelper's ad form; reached from drawer item 1500.
     */
    private void launchSubscriptionFlow() {
        new ConsentHelper(this, this, this).showAdForm();
    }

    /**
     * The activity is the trial listener, and the views are initialised before the dialog is
     * shown.
     */
    private void showHelpDialog() {
        StartTrialDialog helpDialog = new StartTrialDialog(this);
        helpDialog.setTrialListener(this);
        helpDialog.initViews();
        helpDialog.show();
    }

    private void showFeedbackDialog() {
        FeedbackDialog feedbackDialog = new FeedbackDialog(this);
        feedbackDialog.setListener(this);
        feedbackDialog.prepare();
        feedbackDialog.show();
    }

    private void showUpgradeDialog() {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setListener(this);
        upgradeDialog.prepare();
        upgradeDialog.show();
    }

    /**
     * The factory is created once, with this activity as navigation listener, and picks the home
     * fragment from the premium flag passed on each call.
     */
    private void showHomeFragment() {
        if (homeFragmentFactory == null) {
            homeFragmentFactory = new ConnectivityUtils(this, preferences);
            homeFragmentFactory.setNavigationListener(this);
        }

        replaceContent(homeFragmentFactory.createHomeFragment(isPremiumUser()));
    }

    /**
     * Order matters: preferences comes first because the ad managers take it, the interstitial
     * starts loading at once so it can be ready when refreshAd runs later, and the drawer,
     * ad-container and premium-flag steps follow initBilling because each calls isPremiumUser.
     */
    private void initComponents() {
        preferences = new SettingsStore(this);

        ensureFragmentHelper();

        bannerAdManager = new BannerAdManager(this, preferences);
        interstitialAdLoader = new InterstitialAdLoader(this, preferences);
        interstitialAdLoader.loadInterstitial();
        drawerHelper = new NavigationDrawerHelper(this);
        backPressHandler = new BackPressHandler(this, getSupportFragmentManager());

        analytics = FirebaseAnalytics.getInstance(this);

        initBilling();

        setupDrawer();
        setupAdContainerHeight();
        setButtonListeners();

        enableAdsIfPremium();
    }

    /**
     * Restoring purchases is skipped while billing is not ready; this runs at the end of every
     * onResume.
     */
    private void refreshBillingState() {
        if (isBillingReady()) {
            billingManager.restorePurchases();
        }
    }

    private void closeDrawer() {
        drawerHelper.closeDrawer(getDrawerList());
    }

    /**
     * Runs after onCreate and state restore, so the drawer helper can sync its open or closed
     * indicator.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerHelper.syncDrawerState();
    }

    /**
     * The adapter is filled from getDrawerItems here, while onItemClick builds the list again to
     * map a tapped position, so positions line up only while isPremiumUser and
     * ConnectivityUtils.isActive answer as they did at setup; onUnlocked restarts the activity,
     * which rebuilds the list.
     */
    private void setupDrawer() {
        drawerHelper.setupDrawer();

        getDrawerList().setOnItemClickListener(this);

        NavigationAdapter navigationAdapter = new NavigationAdapter(this, getDrawerItems());
        getDrawerList().setAdapter(navigationAdapter);
    }

    /**
     * Premium-gated; non-premium users get the same toast as search.
     */
    private void exportBackup() {
        if (isPremiumUser()) {
            DataTransferActions.exportData(this);
        } else {
            Toast.makeText(this, CalendarClock.getString(R.string.this_function_is_only_for_premium_users), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores 100 + 1 = 101, the id drawer item 101 also stores, and opens the same group fragment,
     * but through replaceContent directly since no drawer has to close.
     */
    private void goHome() {
        preferences.setLastScreenId(100 + 1);
        Fragment fragment = FragmentNavigator.createGroupFragment();
        replaceContent(fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // permission request for backup export and import
            case 567:
                handlePermissionResult(permissions, grantResults);
                break;
            // Any other request code is left to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Only when PermissionUtils.allPermissionsGranted approves the results does the static
     * AppSettings.pendingAction pick export or import; other values do nothing, and both actions
     * recheck premium status themselves.
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults) {
        if (PermissionUtils.allPermissionsGranted(permissions, grantResults)) {
            switch (AppSettings.pendingAction) {
                case EXPORT_BACKUP: {
                    exportBackup();
                    break;
                }
                case IMPORT_BACKUP: {
                    importBackup();
                    break;
                }
            }
        }
    }

    private void importBackup() {
        if (isPremiumUser()) {
            DataTransferActions.importData(this);
        } else {
            Toast.makeText(this, CalendarClock.getString(R.string.this_function_is_only_for_premium_users), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from every onResume, so the stored count grows with each resume, not just with cold
     * starts; each new value is logged at error level.
     */
    private void incrementLaunchCounter() {
        preferences.setLaunchCount(preferences.getLaunchCount() + 1);

        Log.e(TAG, "Counter" + preferences.getLaunchCount());
    }

    /**
     * When the start dialog is due, the screen choice waits for its confirm action; otherwise it
     * runs at once.
     */
    private void showStartupScreen() {
        if (preferences.shouldShowStartDialog()) {
            showConfirmDialog();
        } else {
            showNextScreen();
        }
    }

    /**
     * Precedence is upgrade, feedback, help, then home. Upgrade needs a purchase while feedback
     * and help need none, so a premium user sees only the upgrade dialog or home, and a
     * non-premium user whose offer is handled sees feedback, help or home. A non-premium user with
     * the offer unhandled gets the consent request and no content.
     */
    private void showAppropriateScreen() {
        try {

            if (isPremiumUser() || preferences.isOfferHandled()) {
                if (shouldShowUpgradeDialog()) {
                    loadAdBanner();
                    showUpgradeDialog();
                } else if (shouldShowFeedbackDialog()) {
                    loadAdBanner();
                    showFeedbackDialog();
                } else if (shouldShowHelpDialog()) {
                    loadAdBanner();
                    showHelpDialog();
                } else {
                    loadAdBanner();
                    showHomeFragment();
                }
            } else {
                launchPurchaseFlow();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, leaving flContent as it was.
            ErrorLogger.log(e);
        }
    }

    /**
     * Called from initComponents, onResume, replaceContent and leaveSettings, so whichever runs
     * first creates the navigator and the rest reuse it.
     */
    private void ensureFragmentHelper() {
        if (fragmentHelper == null) {
            fragmentHelper = new FragmentNavigator(getSupportFragmentManager(), this);
        }
    }

    /**
     * The activity registers as unlock callback and status listener after initialize, and as the
     * manager's activity, which onBuySubscription sets again before each purchase.
     */
    private void initBilling() {
        TaskRepository repository = RepositoryProvider.getRepository();
        billingManager = new PurchaseManagerImpl(this, repository, preferences);
        billingManager.initialize();
        billingManager.setUnlockCallback(this);
        billingManager.setStatusListener(this);

        billingManager.setActivity(this);
    }

    private void refreshAd() {
        if (shouldShowAd()) {
            interstitialAdLoader.showAd();
        }
    }

    private void showNextScreen() {
        showAppropriateScreen();
    }

    /**
     * Built and laid out every time but shown only when NetworkChecker reports a connection, so
     * offline the call has no visible effect.
     */
    public void showPurchaseDialog() {
        PurchaseDialog purchaseDialog = new PurchaseDialog(this, billingManager);
        purchaseDialog.setHost(this);
        purchaseDialog.setOnConfirmListener(new DialogAction() {
            @Override
            public void onAction() {
                onBuySubscription();
            }
        });
        purchaseDialog.prepareLayout();
        if (NetworkChecker.isNetworkAvailable(this)) {
            purchaseDialog.show();
        }
    }

    private void setButtonListeners() {
        getSettingsMenuButton().setOnClickListener(this);
        getSearchButton().setOnClickListener(this);
        getHomeButton().setOnClickListener(this);
    }

    private void openRateApp() {
        ExternalLinkHelper.rateApp(this);
    }

    /**
     * Whatever sits in flContent is cast to BaseFragment, so every content fragment has to extend
     * it; an empty container is skipped.
     */
    private void resumeCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (fragment != null) {
            BaseFragment currentFragment = (BaseFragment) fragment;
            currentFragment.refresh();
        }
    }

    /**
     * Records premium status in settings; it only ever writes true, so nothing here resets a
     * stored premium flag.
     */
    private void enableAdsIfPremium() {
        if (isPremiumUser()) {
            preferences.setPremium(true);
        }
    }

    /**
     * -1 means not yet measured: the first non-premium run stores the pixel height of
     * BannerAdManager's ad size, and later runs reuse it, giving the container its banner height
     * before any banner arrives. Premium users keep the layout's own height.
     */
    private void setupAdContainerHeight() {
        if (!isPremiumUser()) {
            if (preferences.getAdContainerHeight() == -1) {
                int height = BannerAdManager.getAdSize(this).getHeightInPixels(this);
                preferences.setAdContainerHeight(height);
            }

            ViewGroup.LayoutParams layoutParams = getAdContainer().getLayoutParams();
            layoutParams.height = preferences.getAdContainerHeight();
            getAdContainer().setLayoutParams(layoutParams);
        }
    }

    private void loadAdBanner() {
        if (!isPremiumUser()) {
            createAdBanner();
            refreshAd();
        }
    }

    /**
     * Each call makes a new h_2 with its minimum height from BannerAdManager and hands it, with
     * the container, to bannerAdManager; the premium branch clears the container instead.
     */
    private void createAdBanner() {
        if (!isPremiumUser()) {
            adBanner = new h_2(this);
            adBanner.setMinimumHeight(BannerAdManager.getBannerHeight(this));

            bannerAdManager.loadBanner(adBanner, getAdContainer());
        } else {
            bannerAdManager.clearBanner(getAdContainer());
        }
    }

    /**
     * Logs the pressed_buy_subscription event, then points the manager at this activity before
     * starting the purchase; PurchaseDialog's confirm and onPurchaseClicked both end here.
     */
    private void onBuySubscription() {
        Bundle bundle = new Bundle();
        bundle.putString("did_press", "yes");
        analytics.logEvent("pressed_buy_subscription", bundle);

        billingManager.setActivity(this);
        billingManager.startPurchase();
    }

    private void showConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setHost(this);
        confirmDialog.setOnConfirmListener(new DialogAction() {
            @Override
            public void onAction() {
                // The screen choice happens only after the user confirms.
                showNextScreen();
            }
        });
        confirmDialog.prepareLayout();
        confirmDialog.show();
    }

    @Override
    public void leaveSettings() {
        ensureFragmentHelper();
        fragmentHelper.navigateBack();
    }

    @Override
    public void replaceContent(Fragment fragment) {
        ensureFragmentHelper();
        fragmentHelper.navigateTo(fragment);
    }


    @Override
    public void onUnlocked() {
        // Stores the premium flag first, then restarts through onFallback so drawer items, ads and
        // the first screen are rebuilt for the new status.
        enableAdsIfPremium();
        onFallback();
    }

    /**
     * Relaunches with the same intent; onNavigate does exactly the same.
     */
    @Override
    public void onFallback() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void openFragment(Fragment fragment) {
        // The fragment is handed to drawerHelper together with this activity before the drawer is
        // closed.
        drawerHelper.runAfterClose(fragment, this);
        closeDrawer();
    }

    /**
     * Raw list whose elements onItemClick casts to ListItem; built from the current premium status
     * and ConnectivityUtils.isActive for it.
     */
    private ArrayList getDrawerItems() {
        return MenuItemFactory.createMenuItems(
                this,
                isPremiumUser(),
                ConnectivityUtils.isActive(isPremiumUser())
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach ActivityResultHandler only after the base class has seen them.
        ActivityResultHandler.onActivityResult(this, getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by reference with each button's current lookup; views other
        // than the three buttons do nothing.
        if (v == findViewById(R.id.btnSettingsMenu)) {
            openDrawer();
        } else if (v == findViewById(R.id.btnHome)) {
            goHome();
        } else if (v == findViewById(R.id.btnSearch)) {
            showEventsDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initComponents();

        // Only a fresh start runs the startup screen; on recreation the fragment manager restores
        // the existing content instead.
        if (savedInstanceState == null) {
            showStartupScreen();
        }
    }

    @Override
    public void onDestroy() {
        // The banner, if one was created, is destroyed before the activity's own teardown.
        if (adBanner != null) {
            adBanner.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is resolved against a freshly built list and its id picks the action.
        // Screen items 101, 102, 106 and 107 also save that id as the last screen, so a tap on 106
        // stores 106 and opens the month overview, while settings (105) is not saved. Fragment
        // items close the drawer through openFragment; all the others close it first themselves,
        // and an unknown id only updates selectedItemId.
        ListItem listItem = (ListItem) getDrawerItems().get(position);
        selectedItemId = listItem.getId();

        // ids of the drawer items
        switch (listItem.getId()) {
            case 500:
                closeDrawer();
                exportBackup();
                break;

            case 101:
                preferences.setLastScreenId(listItem.getId());
                Fragment fragment = FragmentNavigator.createGroupFragment();
                openFragment(fragment);
                break;

            case 102:
                preferences.setLastScreenId(listItem.getId());
                openFragment(FragmentNavigator.createDeadlineFragment());
                break;

            case 106:
                preferences.setLastScreenId(listItem.getId());
                fragment = FragmentNavigator.createMonthOverview();
                openFragment(fragment);
                break;

            case 107:
                preferences.setLastScreenId(listItem.getId());
                fragment = FragmentNavigator.createDayOverview();
                openFragment(fragment);
                break;

            case 105:
                fragment = new SettingsFragment();
                openFragment(fragment);
                break;

            case 1700:
                closeDrawer();
                openRateApp();
                break;

            case 1600:
                closeDrawer();
                openShareApp();
                break;

            case 1000:
                closeDrawer();
                showPurchaseDialog();
                break;
            case 1200:
                closeDrawer();
                showUpgradeDialog();
                break;
            case 1100:
                closeDrawer();
                showFeedbackDialog();
                break;
            case 1500:
                closeDrawer();
                launchSubscriptionFlow();
                break;
            case 600:
                closeDrawer();
                importBackup();
                break;
        }
    }

    /** A top-level screen's back: the app finishes on a second press within three seconds. */
    @Override
    public void onBackPressed() {
        backPressHandler.onBackPressed();
    }

    /**
     * Every key goes to the current fragment; with an empty flContent (e.g. after the offer's buy
     * answer) the activity's default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment currentFragment =
                (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (currentFragment == null) {
            return super.onKeyDown(keyCode, event);
        }
        // A true return from the fragment reports the key as handled and skips the base handling;
        // false falls through to super.
        return currentFragment.onBackPressed(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the banner, if any, before the activity itself pauses.
        if (adBanner != null) {
            adBanner.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        // Order: the navigator exists before anything navigates, the counter ticks, a non-premium
        // user with the offer handled gets a new banner and, if loaded, the interstitial, the
        // current fragment refreshes, the banner resumes, and purchases are restored only after
        // super.onResume.
        ensureFragmentHelper();
        incrementLaunchCounter();

        if (!isPremiumUser() && preferences.isOfferHandled()) {
            loadAdBanner();
        }

        resumeCurrentFragment();

        if (adBanner != null) {
            adBanner.resume();
        }

        super.onResume();
        refreshBillingState();
    }


    @Override
    public void onNavigate() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void openDrawer() {
        drawerHelper.openDrawer(Gravity.START);
    }

    /**
     * Asks billingManager on every call with no caching, so it must not run before initBilling.
     */
    public boolean isPremiumUser() {
        return billingManager.isPurchased();
    }

    @Override
    public void onNavigate(Fragment fragment) {
        replaceContent(fragment);
    }

    private void openShareApp() {
        ExternalLinkHelper.shareApp(this);
    }

    @Override
    public void onPurchaseClicked() {
        // Same purchase path as confirming PurchaseDialog.
        onBuySubscription();
    }
}

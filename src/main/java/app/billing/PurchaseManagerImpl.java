/*
 * Runs in-app and subscription billing and keeps the resulting purchase state in TaskRepository,
 * which isPurchased and shouldShowAds read back. initialize must run first: it fills productIds,
 * which handlePurchase matches against, and creates the billing client that loadPrice,
 * restorePurchases and isReady use directly. Purchase results reach handlePurchases by three
 * routes: this class's own listener method a, the owned-purchase query started by
 * restorePurchases, and the subscription re-query made on result code 7. Each matched purchase in
 * state 1 that passes the signature check is either acknowledged or, if already acknowledged,
 * saved and announced through the unlock callback. The activity field is shared by toasts and
 * billing flows and can be replaced with setActivity.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import settings.AppSettings2;
import settings.CalendarClock;
import repository.TaskRepository;
import app.events.PurchaseDateEvent;
import app.events.PurchaseStateEvent;
import listeners.ConsentListener;
import listeners.PriceCallback;
import errors.ErrorLogger;
import app.todo.util.DateUtils;
import f2.e_2;
import f2.g_2;
import f2.h_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseManagerImpl implements g_2, PurchaseManager {
    private final String full_version_sku = "full_version";

    // Provide inapp skus.
    private final String[] inAppSkus = {full_version_sku};
    // Provide subscription skus.
    private final String[] subscriptionSkus = {"monthly_subscription"};
    /**
     * Same id as the only entry of subscriptionSkus; subscription queries use it, and loadPrice
     * uses it as the key it looks up in the details map.
     */
    private final String subscriptionSku = "monthly_subscription";

    /**
     * Replaced by setActivity; clients rebuilt in startInAppPurchase and startSubscriptionPurchase
     * use whichever activity is current at that moment.
     */
    private Activity activity;
    private final TaskRepository purchaseStore;
    private ConsentListener statusListener;
    private final AppSettings2 usageTracker;

    public PurchaseManagerImpl(Activity activity, TaskRepository purchaseStore, AppSettings2 usageTracker) {
        this.activity = activity;
        this.purchaseStore = purchaseStore;
        this.usageTracker = usageTracker;
    }

    /**
     * Shared by the two nested callbacks of queryOwnedPurchases and reset at the start of each
     * restore, so results from an earlier restore do not carry over.
     */
    private List purchaseList;

    /**
     * Queries details for the single in-app product and launches a billing flow with the current
     * activity for each returned entry; in-app flows need no offer token.
     */
    private void queryInAppProducts() {
        f_2 queryProductDetailsParams =
                f_2.a()
                        .b(
                                v4.c_2.u(
                                        f_2.b_2.a()
                                                .b(full_version_sku)
                                                .c("inapp")
                                                .a()))
                        .a();
        billingClient.e(
                queryProductDetailsParams,
                new e_2(){

                    @Override
                    public void a(d_2 billingResult, List productDetailsList) {
                        for (com.android.billingclient.api.e_2 productDetail : (List<com.android.billingclient.api.e_2>) productDetailsList) {
                            List productDetailsParamsList = new ArrayList();
                            productDetailsParamsList.add(
                                    com.android.billingclient.api.c_2.b_2.a()
                                            .c(productDetail)
                                            .a());

                            com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a()
                                    .b(productDetailsParamsList)
                                    .a();
                            billingClient.c(activity, billingFlowParams);
                        }
                    }
                }
        );
    }

    private void querySubscriptionProducts() {
        f_2 queryProductDetailsParams =
                f_2.a()
                        .b(
                                v4.c_2.u(
                                        f_2.b_2.a()
                                                .b(subscriptionSku)
                                                .c("subs")
                                                .a()))
                        .a();
        billingClient.e(
                queryProductDetailsParams,
                new e_2(){

                    @Override
                    public void a(d_2 billingResult, List productDetailsList) {
                        for (com.android.billingclient.api.e_2 productDetail : (List<com.android.billingclient.api.e_2>) productDetailsList) {
                            // Subscription flows need an offer token, taken from the first offer
                            // entry; get(0) throws IndexOutOfBoundsException if a product comes
                            // back with no offers.
                            String offerToken = ((com.android.billingclient.api.e_2.d_2) productDetail.d().get(0)).a();
                            List productDetailsParamsList = new ArrayList();
                            productDetailsParamsList.add(
                                    com.android.billingclient.api.c_2.b_2.a()
                                            .c(productDetail)
                                            .b(offerToken)
                                            .a());

                            com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a()
                                    .b(productDetailsParamsList)
                                    .a();
                            billingClient.c(activity, billingFlowParams);
                        }
                    }
                }
        );
    }

    /**
     * The subscription query is issued inside the in-app callback, so the combined list is
     * examined only after both answers have arrived.
     */
    private void queryOwnedPurchases() {
        purchaseList = new ArrayList();
        h_2 queryPurchasesParams =
                h_2.a()
                        .b("inapp")
                        .a();
        billingClient.f(
                queryPurchasesParams,
                new f2.f_2(){

                    @Override
                    public void a(d_2 billingResult, List purchases) {
                        if (purchases != null){
                            purchaseList.addAll(purchases);
                        }
                        h_2 queryPurchasesParams =
                                h_2.a()
                                        .b("subs")
                                        .a();
                        billingClient.f(
                                queryPurchasesParams,
                                new f2.f_2(){

                                    @Override
                                    public void a(d_2 billingResult, List purchases) {
                                        if (purchases != null){
                                            purchaseList.addAll(purchases);
                                        }
                                        // When nothing is owned but storage still says purchased,
                                        // storage is cleared and the status listener is told to
                                        // fall back; if storage already says not purchased,
                                        // nothing happens.
                                        if (purchaseList != null && purchaseList.size() > 0){
                                            handlePurchases(purchaseList);
                                        } else {
                                            if (isPurchased()){
                                                clearPurchase();
                                                statusListener.onFallback();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * true stores the state together with the current date; false stores only the state and leaves
     * any saved date in place.
     */
    private void applyPurchaseState(boolean status){
        if (status){
            savePurchase();
        } else{
            clearPurchase();
        }
    }

    private boolean verifySignature(String itemData, String signature) {
        try {
            String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
            return SignatureVerifier.verify(base64PublicKey, itemData, signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A storage failure is logged and rethrown as an unchecked exception rather than read as
     * false, so handlePurchase stops instead of saving the purchase a second time.
     */
    private boolean readPurchaseStatus() {
        try{
            return purchaseStore.getPurchaseStatus();
        }
        catch(Exception e){
            ErrorLogger.log(e);
            throw new RuntimeException("getPurchaseValueStatus: my error");
        }
    }

    // Handles a purchase of one of the known products according to its state.
    private void handlePurchase(Purchase purchase) {
        // Only product ids listed in both the purchase and productIds are handled, so productIds
        // must already be filled by initialize. State 1 goes through the signature check and
        // acknowledgement; states 2 and 0 only show a toast.
        for (String productId : (ArrayList<String>) productIds) {
            for (String purchasedProductId : (List<String>) purchase.b()) {
                if (productId.equals(purchasedProductId) && purchase.c() == 1) {
                    String signature = purchase.e();

                    // A failed check returns from the whole method, so no other product id of this
                    // purchase is looked at.
                    boolean verificationResult = verifySignature( purchase.a(), signature);
                    if(!verificationResult){
                        Toast.makeText(activity, "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An unacknowledged purchase is saved only when acknowledgeListener later gets
                    // code 0. An acknowledged one is saved here, and only while storage says not
                    // purchased, so repeated restores neither rewrite the date nor fire onUnlocked
                    // again.
                    if (!purchase.f()) {
                        f2.a_2 acknowledgeParams =
                                f2.a_2.b()
                                        .b(purchase.d())
                                        .a();
                        billingClient.a(acknowledgeParams, acknowledgeListener);
                    } else if( purchase.f()) {
                        if (!readPurchaseStatus()) {
                            applyPurchaseState(true);
                            unlockCallback.onUnlocked();
                        }
                    }
                } else if (productId.equals(purchasedProductId) && purchase.c() == 2) {
                    Toast.makeText(activity, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                } else if (productId.equals(purchasedProductId) && purchase.c() == 0) {
                    Toast.makeText(activity, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A nonzero acknowledgement code leaves storage untouched; the purchase stays unacknowledged,
     * so a later restore runs the acknowledge branch again.
     */
    f2.b_2 acknowledgeListener = new f2.b_2(){
        @Override
        public void a(d_2 billing) {
            if(billing.b() == 0) {
                applyPurchaseState(true);
                unlockCallback.onUnlocked();
            }
        }
    };



    private void handlePurchases(List purchases) {
        for(Purchase purchase: (List<Purchase>)purchases) {
            handlePurchase(purchase);
        }
    }



    /**
     * If the client passes the same check isReady uses, products are queried at once. Otherwise a
     * new client is built with this object as its listener, and the query runs only after a setup
     * result code of 0; any other code is shown in a toast.
     */
    public void startInAppPurchase(){

        if (billingClient.b()) {
            queryInAppProducts();
        } else {
            billingClient = com.android.billingclient.api.a_2.d(activity)
                    .b()
                    .c(this)
                    .a();
            billingClient.g(new f2.d_2() {
                @Override
                public void a(d_2 billingResult) {
                    if (billingResult.b() == 0) {
                        queryInAppProducts();
                    }
                    else{
                        Toast.makeText(activity,"Error "+billingResult.a(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void b() {
                }
            });
        }
    }

    /**
     * Follows the same connect-then-query pattern as startInAppPurchase, but for the subscription
     * product, and shows a toast when the service disconnects.
     */
    public void startSubscriptionPurchase(){

        if (billingClient.b()) {
            querySubscriptionProducts();
        } else {
            billingClient = com.android.billingclient.api.a_2.d(activity)
                    .b()
                    .c(this)
                    .a();
            billingClient.g(new f2.d_2() {
                @Override
                public void a(d_2 billingResult) {
                    if (billingResult.b() == 0) {
                        querySubscriptionProducts();
                    }
                    else{
                        Toast.makeText(activity,"Error "+billingResult.a(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void b() {
                    Toast.makeText(activity,"Service Disconnected ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Storage failures are logged and swallowed, so callers get no sign that the date was not
     * written.
     */
    public void setPurchaseDate(Date date){
        try{
            purchaseStore.savePurchaseDate(new PurchaseDateEvent(date));
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Only the state is reset here; the purchase date stays stored.
     */
    public void clearPurchase(){
        try{
            storePurchaseState(false);
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * The state is stored before the date; if storing the state throws, the date write is skipped
     * as well.
     */
    public void savePurchase(){
        try{
            storePurchaseState(true);
            setPurchaseDate(CalendarClock.now());
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Receives purchase results because every client built in this class is given this object.
     * Code 0 with a non-null list handles those purchases, code 7 re-queries owned subscriptions
     * and handles them on code 0, code 1 shows a cancel toast, and any other code shows "Error "
     * followed by billingResult.a().
     */
    @Override
    public void a(d_2 billingResult, List purchases) {

        if (billingResult.b() == 0 && purchases != null) {
            handlePurchases(purchases);
        }
        else if (billingResult.b() == 7){
            h_2 queryPurchasesParams =
                    h_2.a()
                            .b("subs")
                            .a();
            billingClient.f(
                    queryPurchasesParams,
                    new f2.f_2(){
                        @Override
                        public void a(d_2 billingResult, List purchases) {
                            if (billingResult.b() == 0 && purchases != null) {
                                handlePurchases(purchases);
                            }
                        }
                    }
            );
        }
        else if (billingResult.b() == 1){
            Toast.makeText(activity, "Purchase Canceled", Toast.LENGTH_SHORT).show();
        }else {
            // Handle any other error codes.
            Toast.makeText(activity, "Error " + billingResult.a() , Toast.LENGTH_SHORT).show();
        }
    }


    // query the store for the price string and pass it to the callback
    private Map skuDetails = new HashMap();
    /**
     * Each successful answer adds its entries to the skuDetails field, keyed by product id, and
     * the subscription product is then read back from that map.
     */
    @Override
    public void loadPrice(PriceCallback priceCallback) {
        f_2 queryProductDetailsParams =
                f_2.a()
                        .b(
                                v4.c_2.u(
                                        f_2.b_2.a()
                                                .b(subscriptionSku)
                                                .c("subs")
                                                .a()))
                        .a();
        billingClient.e(
                queryProductDetailsParams,
                new e_2(){

                    @Override
                    public void a(d_2 billingResult, List productDetailsList) {
                        if (billingResult.b() == 0){
                            for (com.android.billingclient.api.e_2 skuDetails1 : (List<com.android.billingclient.api.e_2>) productDetailsList) {
                                skuDetails.put(skuDetails1.b(), skuDetails1);

                            }

                            // The local variable hides the field, so the map is reached through
                            // PurchaseManagerImpl.this. Entries from earlier calls stay in the
                            // map, so a product cached before is still found even if this answer
                            // left it out.
                            com.android.billingclient.api.e_2 skuDetails = (com.android.billingclient.api.e_2) PurchaseManagerImpl.this.skuDetails.get(subscriptionSku);
                            if (skuDetails == null) {
                                // The callback always gets a string: the literal "<error>" on a
                                // nonzero code or a missing product, and otherwise the value read
                                // from the first entry nested two lists deep in the product
                                // details.
                                priceCallback.onPriceLoaded("<error>");
                                return;
                            }

                            priceCallback.onPriceLoaded(((com.android.billingclient.api.e_2.b_2) ((com.android.billingclient.api.e_2.d_2) skuDetails.d().get(0))
                                    .b().a().get(0)).a());
                        }
                        else{
                            priceCallback.onPriceLoaded("<error>");
                        }
                    }
                }
        );
    }

    // read the stored purchase status
    //
    // true or false
    //
    @Override
    public boolean isPurchased(){
        // Unlike readPurchaseStatus it does not log; the stack trace becomes the message of the
        // RuntimeException.
        try{
            return purchaseStore.getPurchaseStatus();
        }
        catch(Exception e){
            throw new RuntimeException(Log.getStackTraceString(e));
        }
    }



    /**
     * Null until initialize runs. isReady, restorePurchases and loadPrice call it without a null
     * check, so initialize has to come first.
     */
    private com.android.billingclient.api.a_2 billingClient;
    public void initialize(){
        // initialize product id list for inapp and subscription purchases
        initSkuList();
        // create the billing client
        billingClient = com.android.billingclient.api.a_2.d(activity)
                .b()
                .c(this)
                .a();
    }
    public void startPurchase() {
        if (isUsingSubscriptions()){
            startInAppPurchase();
        }else{
            startSubscriptionPurchase();
        }
    }
    /**
     * The in-app ids followed by the subscription ids, for example [full_version,
     * monthly_subscription]; each initialize call builds a new list.
     */
    private ArrayList productIds;
    private void initSkuList() {
        productIds = new ArrayList();
        for(String inAppSku: inAppSkus)
            productIds.add(inAppSku);
        for(String subscriptionSku: subscriptionSkus)
            productIds.add(subscriptionSku);

    }
    /**
     * Returns null when storage throws, after logging the error.
     */
    public Date getPurchaseDate(){
        try{
            return purchaseStore.getPurchaseDate();
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
        return null;
    }

    // check if 32 days past since purchase
    public boolean isPurchaseExpired(){
        // The expiry is the date that DateUtils.addDays gives 32 days after the purchase, and
        // before(currentDate) marks the purchase expired only once now is strictly later than that
        // instant.
        Date purchaseDate = getPurchaseDate();
        Date currentDate = new Date();
        Date expireDate = DateUtils.addDays(purchaseDate, 32);
        boolean isExpired = expireDate.before(currentDate);
        return isExpired;
    }

    private boolean isUsingSubscriptions(){
        return false;
    }

    private boolean hasEnoughUsage(){
        // The count must be strictly above 10: 10 launches give false and 11 give true.
        return usageTracker.getLaunchCount() > 10;
    }

    public void storePurchaseState(boolean purchaseState)throws Exception{
        purchaseStore.savePurchaseState(new PurchaseStateEvent(purchaseState));
    }


    @Override
    public boolean shouldShowAds(){
        // Ads show when storage says not purchased, or when the purchase is past its 32-day
        // expiry; otherwise the launch count decides. Each isPurchased call reads storage again.
        if (!isPurchased() || (isPurchased() && isPurchaseExpired())){
            return true;
        }
        return hasEnoughUsage();
    }

    @Override
    public boolean isReady() {
        return billingClient.b();
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setStatusListener(ConsentListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void restorePurchases() {
        // Starts a connection on every call and restores only on setup code 0; other codes and
        // disconnects are ignored without any message.
        billingClient.g(new f2.d_2() {
            @Override
            public void a(d_2 billingResult) {
                if (billingResult.b() == 0) {
                    queryOwnedPurchases();
                }
            }
            @Override
            public void b() {
            }
        });
    }
    /**
     * Called by handlePurchase and acknowledgeListener right after a purchase is saved, so it must
     * be set before any purchase result arrives.
     */
    private UnlockCallback unlockCallback;
    @Override
    public void setUnlockCallback(UnlockCallback unlockCallback) {
        this.unlockCallback = unlockCallback;
    }
}

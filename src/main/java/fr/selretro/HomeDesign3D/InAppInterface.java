/*
 * Connects the app's native CppBindings layer to two in-app purchase stores: Google Play billing
 * through a bound IInAppBillingService, and the Amazon store through either the v1
 * PurchasingManager observer or the v2 PurchasingService listener. marketPlace and
 * amazonInAppVersion pick the path. initializeInAppBillingService must run first to choose the
 * store and bind or register. After that, checkStoreAvailable, getInAppInfo, buyInApp and
 * restoreInApps start requests. Google Play calls answer synchronously, while each Amazon call
 * only launches a request whose result arrives later in one of the on...Response callbacks. Every
 * path reports back through CppBindings (availability, unlocked SKUs, finished store activity),
 * and all paths share the static inAppInfos cache of product details.
 */
package fr.selretro.HomeDesign3D;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InAppInterface extends BasePurchasingObserver implements ServiceConnection, PurchasingListener
{

    /**
     * Holds the most recently constructed instance; getInstance returns null until the constructor
     * has run at least once.
     */
    private static InAppInterface mInstance = null;
    /**
     * Static cache keyed by SKU and shared by both stores. Amazon entries hold only title, price
     * and description, while Google Play entries are the whole JSON object returned by
     * getSkuDetails. Entries are only added when absent and never replaced, so the first fetched
     * data stays for the life of the process.
     */
    final static Map<String, JSONObject> inAppInfos = new HashMap<String, JSONObject>();

    /**
     * Selects the Amazon path in every method: "v2" uses PurchasingService and the
     * PurchasingListener callbacks, and any other value uses the v1 PurchasingManager and
     * BasePurchasingObserver callbacks.
     */
    static String amazonInAppVersion = "v1";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every Google Play method
     * checks it for null first and returns its failure value (-1, null or an empty array) when it
     * is unbound.
     */
    public IInAppBillingService mService;

    /**
     * Default store until initializeInAppBillingService replaces it. Methods compare it with
     * "googlePlay" and "amazon" and do nothing store-specific for any other value.
     */
    public String marketPlace = "amazon";

    /**
     * Written only by a successful v2 onUserDataResponse and reset to null, together with
     * amazonMarketplace, on any other status.
     */
    private String amazonUserId = null;
    private String amazonMarketplace = null;


    /**
     * Written only by a successful v1 onGetUserIdResponse.
     */
    private String currentUserID = null;

    /**
     * The superclass receives the activity for the v1 observer; each construction replaces the
     * static instance.
     */
    public InAppInterface(Activity iapActivity) {
        super(iapActivity);
        mInstance = this;


    }

    public static InAppInterface getInstance() {
       return mInstance;
    }


    /**
     * Sets the store and connects to it. For Google Play it binds the billing service
     * asynchronously, so onServiceConnected runs later, and registers an exported receiver for
     * IabBroadcastReceiver.ACTION on the current activity; the null check keeps an already
     * connected service from being bound again. For Amazon it registers this object as the v2
     * listener or the v1 observer, so the callbacks below start receiving responses.
     */
    public void initializeInAppBillingService(String storeName) {
        marketPlace = storeName;
        System.out.println("initializeInAppBillingService : " + marketPlace);
        if (marketPlace.equals("googlePlay") ){

            if (mService == null) {
                Intent serviceIntent =
                        new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                SingletonQtApplication.getInstance().bindService(
                        serviceIntent, this, Context.BIND_AUTO_CREATE);
                HD3DActivity activity = SingletonQtApplication.getInstance().getCurrentActivity();
                activity.setIabBroadcastReceiver(new IabBroadcastReceiver());
                activity.registerReceiver(activity.iabBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION), Context.RECEIVER_EXPORTED);
            }
        } else if (marketPlace.equals("amazon")) {
            System.out.println("In App Amazon " + amazonInAppVersion);
            if (amazonInAppVersion.equals("v2")) {
                PurchasingService.registerListener( SingletonQtApplication.getInstance().getCurrentActivity().getApplicationContext(), this);
                System.out.println("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
            } else {
                System.out.println("PurchasingManager.registerObserver");
                PurchasingManager.registerObserver(this);
            }
        }
    }

    /**
     * Availability is always reported as setStoreAvailable followed by storeAvailableJustChecked.
     * For Google Play this happens right here, and only while the service is bound. For Amazon
     * only a user request is sent here; the pair of calls is made later by onGetUserIdResponse
     * (v1) or onUserDataResponse (v2).
     */
    public void checkStoreAvailable() {
        if (marketPlace.equals("googlePlay") ){
            if (mService != null) {
                // the store is considered available if the first inapp can be queried
                String res = getInAppInfo("inapp", CppBindings.getFirstInAppName(), "title");
                // The three-argument getInAppInfo returns text starting with "ERROR - " on
                // failure, so a result containing "error" in any letter case counts as
                // unavailable, and a found title gives 1.
                boolean isAvailable = !res.toLowerCase().contains("error");
                CppBindings.setStoreAvailable(isAvailable ? 1 : 0);
                System.out.println("checkStoreAvailable " + (isAvailable ? 1 : 0) + "/" + res );
                CppBindings.storeAvailableJustChecked();
            }
        } else if (marketPlace.equals("amazon")) {

            if (amazonInAppVersion.equals("v2")) {
                PurchasingService.getUserData();
            } else {
                System.out.println("PurchasingManager.initiateGetUserIdRequest");
                PurchasingManager.initiateGetUserIdRequest();
            }
        }
    }


    // **** Amazon v1
    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        System.out.println("onSdkAvailable : " + isSandboxMode);

    }

    // **** Amazon (set CppBindings.storeAvailableJustChecked())
    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
         // v1 answer to initiateGetUserIdRequest from checkStoreAvailable.
         System.out.println("onGetUserIdResponse response : " + response);

         switch (response.getUserIdRequestStatus()) {
                case SUCCESSFUL:
                    currentUserID = response.getUserId();
                    // A known user triggers a purchase history request from the beginning, so
                    // onPurchaseUpdatesResponse unlocks every SKU already bought.
                    PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
                    CppBindings.setStoreAvailable(1);
                     break;
                 default:
                	System.out.println("onGetUserIdResponse error");
                    CppBindings.setStoreAvailable(0);
         }

        // Reached for every status, after the flag has been set, so the native side reads the
        // value just written.
        CppBindings.storeAvailableJustChecked();
    }

    // **** Amazon v1
    @Override
    public void onItemDataResponse(final ItemDataResponse response) {
         System.out.println("onItemDataResponse response : " + response);
         // v1 answer to initiateItemDataRequest from getInAppInfo.
         switch (response.getItemDataRequestStatus()) {

                // Falls through into SUCCESSFUL: unavailable SKUs are only logged, and the
                // available ones are still cached.
                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    // Skus that you can not purchase will be here.
                    for (final String s : response.getUnavailableSkus()) {
                        System.out.println("Unavailable SKU:" + s);
                    }
                case SUCCESSFUL:
                    // Fill Items Data
                    try
                    {
                        final Map<String, Item> items = response.getItemData();

                        for (final Iterator<String> i = items.keySet().iterator(); i.hasNext(); ) {
                            final Item product = items.get(i.next());
                            JSONObject inAppObj = inAppInfos.get(product.getSku());
                            // Only SKUs not yet in inAppInfos are stored and announced; a cached
                            // SKU keeps its first data and triggers no notification.
                            if (inAppObj == null) {
                                JSONObject obj = new JSONObject();
                                obj.put("title", product.getTitle());
                                obj.put("price", product.getPrice());
                                obj.put("description",  product.getDescription());
                                inAppInfos.put( product.getSku(), obj);
                                // Fired once per newly cached SKU, so a response with three new
                                // SKUs notifies three times.
                                CppBindings.storeInAppDatasChanged();
                            }
                        }
                    } catch (Exception e) {
                        // An exception abandons the rest of this response; SKUs cached before it
                        // stay cached.
                        System.out.println("Error : " + e);
                    }
                    break;
                case FAILED:
                	System.out.println("ItemDataRequestStatus: FAILED");
                    break;
                default:
                    break;
        }
    }

    // **** Amazon v1
     @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        // v1 result of initiatePurchaseRequest from buyInApp.
        System.out.println("onPurchaseResponse response : " + response);
        final PurchaseResponse.PurchaseRequestStatus status = response.getPurchaseRequestStatus();

        if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            Receipt receipt = response.getReceipt();
            receipt.getItemType();
            String sku = receipt.getSku();
            receipt.getPurchaseToken();

            // Only SUCCESSFUL unlocks the SKU; any other status unlocks nothing.
            CppBindings.unlockInApp(sku);
        }

        // Called for every status, so the native side learns the store flow has ended even when
        // the purchase failed.
        CppBindings.storeActivityJustFinished();
    }

    /**
     * Called whenever a PurchaseUpdatesResponse is received.
     */
    // **** Amazon v1
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
         // v1 purchase history, requested from the beginning by onGetUserIdResponse or
         // restoreInApps.
         System.out.println("onPurchaseUpdatesResponse response : " + response);
         switch (response.getPurchaseUpdatesRequestStatus()) {

             case SUCCESSFUL:
                {
                    Receipt r;
                    // Unlocks every purchased sku
                    for (final Iterator<Receipt> i = response.getReceipts().iterator(); i.hasNext();) {

                        r = i.next();
                        // Each receipt's SKU is passed to unlockInApp, including SKUs the native
                        // side has already unlocked.
                        CppBindings.unlockInApp(r.getSku());
                    }

                }
                break;

             // FAILED is grouped with default and changes nothing, unlike the v2 handler, which
             // marks the store unavailable.
             case FAILED:
            default:
                break;
        }
    }

    // **** Amazon v2
    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        // v2 counterpart of onGetUserIdResponse, answering getUserData from checkStoreAvailable;
        // unlike v1, it does not request the purchase history itself.
        System.out.println("onUserDataResponse : " + response);


        final UserDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                System.out.println("onUserDataResponse() SUCCESSFUL");
                amazonUserId = response.getUserData().getUserId();
                amazonMarketplace = response.getUserData().getMarketplace();
                CppBindings.setStoreAvailable(1);
                break;
            case FAILED:
                System.out.println("onUserDataResponse() FAILED");
                // Every non-success status clears both Amazon user fields and marks the store
                // unavailable.
                amazonUserId = null;
                amazonMarketplace = null;
                CppBindings.setStoreAvailable(0);
                break;
            case NOT_SUPPORTED:
                System.out.println("onUserDataResponse() NOT_SUPPORTED");
                amazonUserId = null;
                amazonMarketplace = null;
                CppBindings.setStoreAvailable(0);
                break;
            default:
                amazonUserId = null;
                amazonMarketplace = null;
                CppBindings.setStoreAvailable(0);
                break;
        }

        // As in v1, reached after setStoreAvailable on every path, so the native side reads a
        // fresh flag.
        CppBindings.storeAvailableJustChecked();
    }

    // ****  v2
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        // v2 answer to getProductData from getInAppInfo. It fills the same inAppInfos cache as the
        // v1 onItemDataResponse, so a later three-argument getInAppInfo call finds the data.
        System.out.println("onProductDataResponse : " + response);
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // You can parse productData or unavailableSkus to retrieve the product data
                final Map<String, Product> productData = response.getProductData();
                // Fill Products Data
                try
                {
                    for (final Iterator<String> i = productData.keySet().iterator(); i.hasNext(); ) {
                        final Product product = productData.get(i.next());
                        JSONObject inAppObj = inAppInfos.get(product.getSku());
                        // Same rule as v1: only unknown SKUs are stored and announced.
                        if (inAppObj == null) {
                            JSONObject obj = new JSONObject();
                            obj.put("title", product.getTitle());
                            obj.put("price", product.getPrice());
                            obj.put("description",  product.getDescription());
                            inAppInfos.put( product.getSku(), obj);
                           CppBindings.storeInAppDatasChanged();

                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop; entries added before it remain.
                    System.out.println("Error : " + e);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                // Failure marks the whole store unavailable, then falls through to default, which
                // does nothing more.
                System.out.println("onProductDataResponse Error : "+ status);
                CppBindings.setStoreAvailable(0);
            default:
                break;
        }
    }

    // ****  v2
     @Override
     public void onPurchaseResponse(final com.amazon.device.iap.model.PurchaseResponse response) {
         // v2 result of PurchasingService.purchase from buyInApp.
         System.out.println("onPurchaseResponse : " + response);
         final com.amazon.device.iap.model.PurchaseResponse.RequestStatus status = response.getRequestStatus();
         switch (status) {
             case SUCCESSFUL:
             // ALREADY_PURCHASED is handled like SUCCESSFUL, so buying an owned SKU again still
             // unlocks it.
             case ALREADY_PURCHASED:
                 System.out.println("onPurchaseResponse() SUCCESSFUL");

                 // A cancelled receipt unlocks nothing and is not reported as fulfilled.
                 if (!response.getReceipt().isCanceled()) {
                     CppBindings.unlockInApp(response.getReceipt().getSku());
                     // Fulfillment is reported only after unlockInApp has been called, so
                     // FULFILLED follows the grant.
                     PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(),
                             FulfillmentResult.
                                     FULFILLED);
                 }
             // The successful cases fall through to this break; only storeActivityJustFinished
             // runs after it.
             default:
                 break;
         }

         // Reached for every status, failures included.
         CppBindings.storeActivityJustFinished();
     }

    // ****  v2
    @Override
    public void onPurchaseUpdatesResponse(final com.amazon.device.iap.model.PurchaseUpdatesResponse response) {
        // v2 purchase history, answering getPurchaseUpdates(true) from restoreInApps.
        System.out.println("onPurchaseUpdatesResponse : "+response);
        final com.amazon.device.iap.model.PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
         switch (status) {

             case SUCCESSFUL:
                 for (final com.amazon.device.iap.model.Receipt receipt : response.getReceipts()) {
                     // Each non-cancelled receipt is unlocked and then marked FULFILLED; cancelled
                     // receipts are skipped, so restoring does not unlock them.
                     if (!receipt.isCanceled()) {
                         // Grant the entitlement to the user.
                         CppBindings.unlockInApp(receipt.getSku());
                         // Notify fulfillment after granting the entitlement to the user
                         PurchasingService.notifyFulfillment(receipt.getReceiptId(),
                                 FulfillmentResult.
                                         FULFILLED);
                     }
                 }
                 break;
             case FAILED:
             case NOT_SUPPORTED:
                // Failure marks the store unavailable and falls through to default.
                System.out.println("onPurchaseUpdatesResponse FAILED ");

                 CppBindings.setStoreAvailable(0);
             default:
                  break;
         }
  }


    // Google -----------------------------------------
    public void onServiceDisconnected(ComponentName name) {
        System.out.println("InAppInterface onServiceDisconnected");
        // Once this is null, every Google Play method returns its failure value until the service
        // is bound again.
        mService = null;
        CppBindings.setStoreAvailable(0);
    }

    // Google -----------------------------------------
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        // Runs when the bind started in initializeInAppBillingService completes. It stores the
        // binder and shows a restore dialog on the current activity. The billing queries go to a
        // background thread, so they never run on the thread that shows the dialog.
        System.out.println("InAppInterface onServiceConnected");
        mService = IInAppBillingService.Stub.asInterface(service);

        final AlertDialog alertDialog = new AlertDialog.Builder(SingletonQtApplication.getInstance().getCurrentActivity()).create();

        alertDialog.setTitle(CppBindings.qsTr("IN_APP_RESTAURATION_POPUP_TITLE"));
        alertDialog.setMessage(CppBindings.qsTr("IN_APP_RESTAURATION_POPUP_TEXT"));
        alertDialog.show();

        // The thread checks availability by fetching the first in-app's details. When they come
        // back, it restores every owned SKU through restoreInApps and unlocks each one.
        Thread thread = new Thread()
        {
            @Override
            public void run() {

                try {

                    // give the service some time before querying it
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The two-argument overload returns null on any failure, so null means the store
                // cannot be used; its result is not put into inAppInfos here.
                JSONObject res = getInAppInfo("inapp", CppBindings.getFirstInAppName());
                boolean isAvailable = (res != null);
                if (!isAvailable) {
                    CppBindings.setStoreAvailable(0);
                } else {
                    CppBindings.setStoreAvailable(1);
                    String[] boughtInApps = restoreInApps();
                    System.out.println("-> restoring " + boughtInApps.length + " inapps");
                    // For example, two owned SKUs give an array of length 2 and two unlockInApp
                    // calls, while an empty array unlocks nothing.
                    for (int i = 0; i < boughtInApps.length; i++) {
                        CppBindings.unlockInApp(boughtInApps[i]);
                    }
                }
                // The dialog is hidden on every path, available or not, and only after the unlock
                // calls are done.
                SingletonQtApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable()
                { // only the original thread that created a view hierarchy can touch its views
                    public void run() {
                        alertDialog.hide();
                    }
                });
            }
        };

        thread.start();
    }


    /**
     * Returns one field of a SKU's details as a string; problems come back as text starting with
     * "ERROR - ". The cache is tried first. On a miss the store is asked through the two-argument
     * overload, always with "inapp", whatever type is given. For Google Play a found entry is
     * cached and announced at once. For Amazon that call only launches a request and returns null,
     * so the first call yields "ERROR - Cant find inapp with id 'sku'". A later call returns the
     * value once a product data callback has cached it.
     */
    public String getInAppInfo(String type, String sku, String field) {
        JSONObject inAppObj = inAppInfos.get(sku);
        if (inAppObj == null) {
            inAppObj = getInAppInfo("inapp", sku);
            if (inAppObj != null) {
                inAppInfos.put(sku, inAppObj);
                System.out.println("storeInAppDatasChanged google play");
                CppBindings.storeInAppDatasChanged();
            }
        }
        String result;
        if (inAppObj == null) {
            result =  "ERROR - Cant find inapp with id '" + sku + "'";
        } else {
            try {
                // Amazon entries hold only "title", "price" and "description", so asking one for
                // any other field ends in the catch below.
                result = inAppObj.getString(field);
                if (result == null) {
                    result = "ERROR - Void";
                }
            } catch (Exception ioe) {
                System.out.println("[getInAppInfo ERROR] : \n\n" + ioe + "\n\n");
                result =  "ERROR - inAppObj.getString( '" + field + "' ) failed";
            }
        }
        return result;
    }

    /**
     * Returns a SKU's details as JSON, or null. Google Play is queried synchronously with
     * getSkuDetails for a one-item list, blocking on the bound service. For Amazon only an
     * asynchronous product data request is sent, and null is returned at once.
     */
    public JSONObject getInAppInfo(String type, String sku) {
        System.out.println("InAppInterface getInAppInfo");

        if (marketPlace.equals("googlePlay") ){

            if (mService == null) {
                System.out.println("Error-from-JAVA - Cant find inapp with id '" + sku + "' - Service not initialized");
                return null;
            }

            ArrayList<String> skuList = new ArrayList<String>() ;
            skuList.add(sku);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            try {

                Bundle skuDetails = mService.getSkuDetails(3, SingletonQtApplication.getInstance().getPackageName(), type, querySkus);
                System.out.println("\nskuDetails :\n" + skuDetails + "\n\n");
                int response = skuDetails.getInt("RESPONSE_CODE");
                // Only response code 0 is read. The first DETAILS_LIST entry is returned, and an
                // empty list or any other code falls through to the final null.
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    System.out.println("responseList : " +  responseList.toString());
                    System.out.println("Get a response - Length : " + responseList.size());
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        return object;
                    }
                } else {
                    System.out.println("getSkuDetails error - code : " + response);
                }

            } catch (Exception ioe) {
                System.out.println("[getInAppInfo ERROR] : \n\n" + ioe + "\n\n");
            }
        } else if (marketPlace.equals("amazon")) {
            // The answer arrives in onProductDataResponse (v2) or onItemDataResponse (v1), which
            // fill inAppInfos.
            final Set<String> skuSet = new HashSet<String>();
            skuSet.add(sku);
            if (amazonInAppVersion.equals("v2")) {
                PurchasingService.getProductData(skuSet);
            } else {
                PurchasingManager.initiateItemDataRequest(skuSet);
            }
            System.out.println("AMAZON [getInAppInfo request launched] with sku : '" + skuSet + "'");
        }
        return null;
    }



    /**
     * Starts a purchase. It returns 0 when the request was launched, -1 when Google Play is
     * unbound or a call throws, or Google's nonzero response code from getBuyIntent. For Amazon it
     * always returns 0, and the outcome arrives later in onPurchaseResponse. A Google Play
     * purchase result is delivered to the current activity with request code 1001, not to this
     * class.
     */
    public int buyInApp(String sku) {
        System.out.println("InAppInterface buyInApp : " + sku + " on " + marketPlace);

        if (marketPlace.equals("googlePlay") ){

            if (mService == null) {
                System.out.println("Service Disonnected");
                return -1;
            }
            Bundle buyIntentBundle = null;
            try {

                buyIntentBundle = mService.getBuyIntent(3, SingletonQtApplication.getInstance().getPackageName(),
                        sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (Exception ioe) {
                System.out.println("[buyInApp ERROR] : \n\n" + ioe + "\n\n");
                return -1;
            }

            // A nonzero store code is returned unchanged, so callers can tell store errors apart
            // from the -1 used for local failures.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                Activity currentActivity = SingletonQtApplication.getInstance().getCurrentActivity();
                try {
                    currentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                } catch (Exception ioe) {
                    System.out.println("[buyInApp ERROR] : \n\n" + ioe + "\n\n");
                    return -1;
                }
            } else {
                System.out.println("[buyInApp ERROR] : \n\n" + response + "\n\n");
                return response;
            }
        } else if (marketPlace.equals("amazon")) {
                if (amazonInAppVersion.equals("v2")) {
                    final String sku2 = sku;
                    PurchasingService.purchase(sku2);
                } else {
                    PurchasingManager.initiatePurchaseRequest(sku);
                }
        }


        return 0;

    }

    public String[] restoreInApps() {
        // Starting with an empty array means every failure path, and every Amazon call, returns an
        // empty array rather than null.
        String[] result = new String[0];

        if (marketPlace.equals("googlePlay") ){

            System.out.println("InAppInterface restoreInApps");
            if (mService == null) {
                System.out.println("Service Disonnected");
                return result;
            }
            try {
                Bundle ownedItems = mService.getPurchases(
                        3, SingletonQtApplication.getInstance().getPackageName(),"inapp", null );
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    // The returned array copies INAPP_PURCHASE_ITEM_LIST in order.
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String>  purchaseDataList =ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    result = new String[ownedSkus.size()];
                    for (int i = 0; i <  ownedSkus.size() ; ++i) {
                        System.out.println("ownedSkus : " + ownedSkus.get(i));
                        result[i] = ownedSkus.get(i);
                    }

                } else {
                    System.out.println("[restoreInApps ERROR] : \n\n" + response + "\n\n");
                }

            } catch (Exception ioe) {
                System.out.println("[restoreInApps ERROR] : \n\n" + ioe + "\n\n");
            }
        } else if (marketPlace.equals("amazon")) {

            // Amazon returns the empty array at once; owned SKUs are unlocked later by
            // onPurchaseUpdatesResponse, so this result does not count them.
            if (amazonInAppVersion.equals("v2")) {
            PurchasingService.getPurchaseUpdates(true);
            } else {
              PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
            }
        }
        return result;
    }

    // consumes all google play purchases
    // so the inapps can be purchased again
    public int resetInApps() {
        // Works only with the Google Play service: it checks mService, not marketPlace. For each
        // owned SKU it searches the purchase data for the entry with the same productId and
        // consumes it by its purchase token. The first consume that answers with a nonzero code
        // ends the loop and that code is returned, while SKUs consumed earlier stay consumed. For
        // example, with a and b owned, if a is consumed and b answers 7, the result is 7 and a is
        // already consumed. It returns -1 when unbound, when getPurchases reports an error or when
        // consumePurchase throws.
        System.out.println("InAppInterface resetInApps");
        if (mService == null) {
            System.out.println("Service Disonnected");
            return -1;
        }
        try {
            Bundle ownedItems = mService.getPurchases(
                    3, SingletonQtApplication.getInstance().getPackageName(),"inapp", null );
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =  ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                for (String sku : ownedSkus) {
                    for (String s : purchaseDataList) {
                        JSONObject object = new JSONObject(s);
                        if (object.getString("productId").equals(sku)) {
                            String token =  object.getString("purchaseToken");
                            if (token != null) {
                                try {
                                    int responseCode = mService.consumePurchase(3, SingletonQtApplication.getInstance().getPackageName(), token);
                                    if (responseCode == 0) {
                                        System.out.println("consumed '" + sku + "'");
                                    } else {
                                        System.out.println("[cant consume] : \n\n" + responseCode + "\n\n");
                                        return responseCode;
                                    }
                                } catch (Exception ioe) {
                                    System.out.println("resetInApps ERROR] : \n\n" + ioe + "\n\n");
                                    return -1;
                                }
                            }
                        }
                    }
                }

            } else {
                System.out.println("resetInApps ERROR] : \n\n" + response + "\n\n");
                return -1;
            }

        } catch (Exception ioe) {
            System.out.println("[restoreInApps ERROR] : \n\n" + ioe + "\n\n");
        }
        return 0;
    }
}

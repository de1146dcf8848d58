/*
 * Runs Play Billing for the single upgrade product, and only while full-version features are
 * locked. onCreate connects the client; when setup succeeds it queries the product's details,
 * stores them, and then checks owned purchases. The result reaches the subclass through
 * inventoryQueryFoundPurchase or noPurchaseFound, posted to the UI thread. startPurchase launches
 * the purchase flow from the stored details, and the library delivers the outcome to
 * onPurchasesUpdated. That method passes upgrade purchases to processPurchase, which leads to
 * purchaseOK; failed or cancelled results go to purchaseFailed. The order matters: startPurchase
 * does nothing until the product details have arrived.
 */
package com.talreren.mapmastercommon;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingActivity extends GameServicesActivity  implements PurchasesUpdatedListener {

	
	/**
	 * Stays null when features were already unlocked at creation, which is why each use is guarded
	 * by a null check.
	 */
	private BillingClient billingClient;
	/**
	 * Filled only after setup succeeds and details for the upgrade arrive; startPurchase does
	 * nothing until then.
	 */
	private ProductDetails mapMasterUpgradeProductDetails;
	
	/**
	 * Consumes the given purchase by its token when the client is connected. The listener reports
	 * back to the subclass on the UI thread through purchaseFailed with a fixed message.
	 */
	private void consumePurchase(final Purchase purchase) {
        if (billingClient != null && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

			billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purchaseFailed("Purchase consumed");
                        }
                    });
                }
            });
        }
    }
	
	/**
	 * Only PURCHASED purchases count, and a pending one produces no callback at all. purchaseOK
	 * runs without waiting for the acknowledgement, so the unlock does not depend on its outcome.
	 */
	private void processPurchase(Purchase purchase) {
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An already acknowledged purchase skips the call but is still reported as OK.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // Acknowledgement failures are ignored.
                        }
                    }
                });
            }

            purchaseOK();
        }
	}
	
	/**
	 * Runs after the product details arrive. Each owned upgrade in PURCHASED state posts
	 * inventoryQueryFoundPurchase to the UI thread; otherwise noPurchaseFound is posted once.
	 */
	private void queryOwnedPurchases() {
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();

			billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                    // An empty list, or one holding only other products or a pending upgrade,
                    // falls through to noPurchaseFound.
                    if (!purchases.isEmpty()) {
                        boolean purchaseFound = false;
                        for (Object purchaseObj : purchases) {
                            Purchase purchase = (Purchase) purchaseObj;
                            for (String sku : purchase.getProducts()) {
                                if (PRODUCT_MAPMASTER_UPGRADE.equals(sku) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            inventoryQueryFoundPurchase();
                                        }
                                    });
                                    purchaseFound = true;
                                }
                            }
                        }
                        // Returning here keeps noPurchaseFound from also firing after a match.
                        if (purchaseFound) {
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noPurchaseFound();
                        }
                    });
                }
            });
        }
    }
	
	/**
	 * Called when the client cannot be built or connected, or when the service disconnects.
	 */
	protected abstract void iabSetupFailed();

	/**
	 * Called when the setup response code is not OK.
	 */
	protected abstract void inventoryQueryFailed();

	/**
	 * Posted on the UI thread once for each matching owned purchase.
	 */
	protected abstract void inventoryQueryFoundPurchase();
	
	/**
	 * Posted on the UI thread when no owned upgrade is in PURCHASED state.
	 */
	protected abstract void noPurchaseFound();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Billing is set up only for users still on the locked version; otherwise billingClient
		// stays null.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			try {
				billingClient = BillingClient.newBuilder(this)
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();

				billingClient.startConnection(new BillingClientStateListener() {
					@Override
					public void onBillingSetupFinished(BillingResult result) {
						// Product details are queried only after the connection reports OK; the
						// details callback looks only at the returned list.
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							List productList = new ArrayList();
							productList.add(QueryProductDetailsParams.Product.newBuilder()
									.setProductId(PRODUCT_MAPMASTER_UPGRADE)
									.setProductType(BillingClient.ProductType.INAPP)
									.build());
							QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

							billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
								@Override
								public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
									if (productDetailsList != null) {
										for (Object obj : productDetailsList) {
											ProductDetails productDetails = (ProductDetails) obj;
											if ((productDetails != null) && PRODUCT_MAPMASTER_UPGRADE.equals(productDetails.getProductId())) {
												mapMasterUpgradeProductDetails = productDetails;
												// Owned purchases are checked only once the product
												// is known, so the found and not-found callbacks
												// never come before the details are stored.
												queryOwnedPurchases();
											}
										}
									}
								}
							});
						} else {
							inventoryQueryFailed();
						}
					}

					@Override
					public void onBillingServiceDisconnected() {
						// A dropped connection is reported the same way as a setup failure.
						iabSetupFailed();
					}
				});
			} catch (RuntimeException e) {
				// Exceptions from building or connecting are reported as a setup failure instead
				// of escaping onCreate.
				iabSetupFailed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> list) {
		// Each upgrade purchase in the update goes to processPurchase. An OK result with a null
		// list, like any other code except cancellation, is reported as "Purchase failed".
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                for (String sku : purchase.getProducts()) {
                    if (PRODUCT_MAPMASTER_UPGRADE.equals(sku)) {
                        processPurchase(purchase);
                    }
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			purchaseFailed("Purchase cancelled");
        } else {
            purchaseFailed("Purchase failed");
        }
	}
	
	/**
	 * Receives the message text chosen by the caller, such as "Purchase cancelled".
	 */
	protected abstract void purchaseFailed(String message);
	
	/**
	 * Called for an upgrade purchase in PURCHASED state, without waiting for the acknowledgement
	 * to complete.
	 */
	protected abstract void purchaseOK();
	
	/**
	 * Does nothing until the client is ready and the product details are loaded; the outcome
	 * arrives later in onPurchasesUpdated.
	 */
	public void startPurchase() {
		try {
            if (mapMasterUpgradeProductDetails != null && billingClient != null && billingClient.isReady()) {
                List productDetailsParamsList = new ArrayList();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(mapMasterUpgradeProductDetails)
                        .build());

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

				billingClient.launchBillingFlow(this, billingFlowParams);
            }
		} catch (RuntimeException e) {
			// A runtime failure while building the parameters or launching the flow is reported
			// rather than thrown.
			purchaseFailed("Could not start purchase");
		}
	}
	
	/**
	 * The product id matched in every query and update; purchases of other ids are ignored.
	 */
	private static final String PRODUCT_MAPMASTER_UPGRADE = "mapmaster_upgrade";
	
}

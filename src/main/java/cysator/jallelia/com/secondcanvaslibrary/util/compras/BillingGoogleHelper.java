/*
 * Wraps IabHelper setup and purchase flows for Google Play in-app billing and reports the setup
 * outcome through the ICompras callbacks. The constructor calls init at once. init either fails
 * immediately (no connection or empty public key) or starts an asynchronous setup that ends in
 * onIabSetupFinished. Purchases, inventory queries and activity results are forwarded to the
 * IabHelper only while it is non-null. Exceptions from it are logged, not rethrown, so callers get
 * null, false or no action instead. Purchases that finish through this object's own listener are
 * consumed straight away.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class BillingGoogleHelper implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener{
	private static String TAG = "cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingGoogleHelper";

	/**
	 * Stays null when init fails the precondition check, and is set back to null by
	 * disposeBillingHelper. Every forwarding method checks it and does nothing when it is null.
	 */
	private IabHelper mBillingHelper = null;

	Activity mContext = null;

	ICompras mICompras = null;
		
	public BillingGoogleHelper(Activity context, ICompras iCompras){
		mContext = context;
		mICompras = iCompras;
		init();
	}
	
	/**
	 * Without a network connection or a configured public key, failure is reported synchronously.
	 * The ICompras callback can therefore run before the constructor has returned.
	 */
	private void init(){
		if(!Helper.isConnected(mContext) || 
				TextUtils.isEmpty(Constantes.base64EncodedPublicKey)){
			Log.d(TAG, "No connection setting up In-app Billing: ");
			mICompras.dealWithIabSetupFailure();
			return;
		}
		
		mBillingHelper = new IabHelper(mContext, Constantes.base64EncodedPublicKey);
		try{
			// Passes this object as the listener, so the setup result arrives in
			// onIabSetupFinished.
			mBillingHelper.startSetup(this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
			mICompras.dealWithIabSetupFailure();
			mBillingHelper.dispose();
		}
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			Log.d(TAG, "In-app Billing set up" + result);
			mICompras.dealWithIabSetupSuccess();
		} else {
			Log.d(TAG, "Problem setting up In-app Billing: " + result);
			mICompras.dealWithIabSetupFailure();
			mBillingHelper.dispose();
		}
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, PurchaseGoogle purchase) {
        if (result.isFailure()) {
			dealWithPurchaseFailed(result);
        } else {
			dealWithPurchaseSuccess(result, purchase);
        }
	}

	public void disposeBillingHelper() {
		if (mBillingHelper != null) {
			mBillingHelper.dispose();
		}
		mBillingHelper = null;
	}
	
	/**
	 * Launches the purchase UI on mContext with this object as the listener. The result comes back
	 * only after the activity result is forwarded through handleActivityResult.
	 */
	public void purchaseItem(String skuId, int requestCode) {
		if(mBillingHelper != null){
			try{
				mBillingHelper.launchPurchaseFlow(mContext, skuId, requestCode, this);
			}catch(Exception e){
				Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
			}
		}
	}
	
	/**
	 * 
	 * @param skuId
	 * @param requestCode
	 * @param onIabPurchaseFinishedListener onIabPurchaseFinishedListener Listener que debería de tener tu(s) activities.
	 */
	public void purchaseItemAsync(String skuId, IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener, int requestCode) {
		if(mBillingHelper != null){
			try{
				mBillingHelper.launchPurchaseFlow(mContext, skuId, requestCode, onIabPurchaseFinishedListener);
			}catch(Exception e){
				Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
			}
		}
	}
	
	/**
	 * Queries SKU details (the true flag) for the given SKUs on the calling thread. Returns null
	 * when there is no helper or the query throws.
	 */
	public InventoryGoogle getInventory(ArrayList<String> skus){
		InventoryGoogle inventory = null;
		if(mBillingHelper != null){
			try{
				inventory = mBillingHelper.queryInventory(true, skus);
			}catch(Exception e){
				Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
				inventory = null;
			}
		}
		return inventory;
	}
	
	/**
	 * 
	 * @param skus
	 * @param queryInventoryFinishedListener Listener que debería de tener tu(s) activities.
	 */
	public void getInventoryAsync(ArrayList<String> skus, IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener){
		// Only IllegalStateException is caught here, unlike the other forwarders, so other
		// exceptions from queryInventoryAsync reach the caller.
		if(mBillingHelper != null){
			try{
				mBillingHelper.queryInventoryAsync(true, skus, queryInventoryFinishedListener);
			}catch(IllegalStateException e){
				Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
			}
		}
	}
	
	protected void dealWithPurchaseFailed(IabResult result){
		Log.d(TAG, "Error purchasing: " + result);
	}
	
	/**
	 * Consumes the purchase with no completion listener, so the consume outcome is not reported
	 * anywhere; consuming lets the same SKU be bought again.
	 */
	protected void dealWithPurchaseSuccess(IabResult result, PurchaseGoogle purchase){
        Log.d(TAG, "Item purchased: " + result);
       
        if(mBillingHelper != null){
        	try{
	        	mBillingHelper.consumeAsync(purchase, null);
	        }catch(Exception e){
				Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
	        }
        }
	}

	/**
	 * Returns false when there is no helper or handling throws; otherwise it returns whatever
	 * IabHelper reports for this request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
        
		try{ 
			if(mBillingHelper != null)
				result = mBillingHelper.handleActivityResult(requestCode, resultCode, data);
		}catch(Exception e){ 
			Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
		}
        
        return result;
	}

}

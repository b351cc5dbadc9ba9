/*
 * Adapts the Samsung IAP helper library. It binds to the IAP service, reports setup through
 * ICompras, reads the list of items for sale and the purchase inbox into an InventorySamsung, and
 * starts payments. The constructor runs init, and binding finishes asynchronously in
 * onBindIapFinished, where SamsungIapHelper.init runs before success is reported. getInventory and
 * purchaseItemAsync use mBillingHelper without a null check, so they need init to have run and
 * disposeBillingHelper not to have been called. Both inventory readers page through results
 * recursively in blocks of the first request's size. Static helpers check whether the Samsung IAP
 * package is installed and open its store page.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class BillingSamsungHelper{
	private final static String TAG = "cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingSamsungHelper";
	/**
	 * Passed unchanged to SamsungIapHelper.getInstance.
	 */
	private final int MODE = 0;
	/**
	 * Item type filter for getItemList, so only items of this type are listed.
	 */
	private final String ITEM_TYPE_NONCONSUMABLE = "01";
	
	private SamsungIapHelper mBillingHelper = null;

	Activity mContext = null;

	ICompras mICompras = null;
		
	public BillingSamsungHelper(Activity context, ICompras iCompras){
		mContext = context;
		mICompras = iCompras;
		init();
	}
	
	private void init(){
		mBillingHelper = SamsungIapHelper.getInstance(mContext, MODE);

		OnIapBindListener bindListener = new OnIapBindListener() {

			@Override
			public void onBindIapFinished(int result) {
				// 0 means the IAP service was bound successfully
				if ( result == 0 ) {
						ErrorVo errVo = new ErrorVo();
						// Runs before dealWithIabSetupSuccess, so callers that receive the success
						// callback work with an already initialised helper.
						mBillingHelper.init(errVo);

						Log.d(TAG, "In-app Billing set up" + result);
						mICompras.dealWithIabSetupSuccess();
				} else {
						Log.d(TAG, "No connection setting up In-app Billing: ");
						mICompras.dealWithIabSetupFailure();
						// On a failed bind, ICompras is notified before the helper is disposed.
						mBillingHelper.dispose();
				}

			}
		};

		mBillingHelper.bindIapService(bindListener);
	}

	public void disposeBillingHelper() {
		if (mBillingHelper != null) {
			mBillingHelper.dispose();
		}
		mBillingHelper = null;
	}
	
	/**
	 * Fills one InventorySamsung in two passes: first the items for sale whose id is in skus, then
	 * every purchase in the inbox. The first page covers indexes 1 to 200.
	 */
	public InventorySamsung getInventory(String groupId, ArrayList<String> skus){
		InventorySamsung inventory = null;
			inventory = new InventorySamsung();
			getProductosEnVenta(inventory, groupId, skus, 1, 200);
			getProductosComprados(inventory, groupId, skus, 1, 200);
		return inventory;
	}
	
	/**
	 * The page size is end - start + 1, for example 200 for 1..200. A page returning 200 or more
	 * entries triggers a recursive call for 201..400. A shorter page, an empty list or a non-zero
	 * STATUS_CODE stops the paging.
	 */
	private void getProductosEnVenta(InventorySamsung inventory, String groupId, ArrayList<String> skus, int start, int end){
		boolean hasMoreItems = false;
		int pagina = end - start;
		pagina++;
		Bundle data = mBillingHelper.getItemList(groupId, start, end, ITEM_TYPE_NONCONSUMABLE);
		
		if(data.getInt("STATUS_CODE") == 0){
			ArrayList<String> productos = data.getStringArrayList("RESULT_LIST");
			if(!productos.isEmpty()){
				hasMoreItems = productos.size() >= pagina;
				for(String producto : productos){
					ItemVo product = new ItemVo(producto);
					//verificar si el producto esta registrado.
					if(skus.contains(product.getItemId())){
						inventory.addSkuDetails(product);
					}
				}
			}
		}
		
		if(hasMoreItems){
			start = end + 1; 
			end = start + pagina - 1;
			getProductosEnVenta(inventory, groupId, skus, start, end);
		}
	}
	
	/**
	 * Uses the same paging as getProductosEnVenta, but reads the purchase inbox between a fixed
	 * start date and today, formatted as yyyyMMdd in the default locale. Every inbox entry is
	 * added without checking skus.
	 */
	private void getProductosComprados(InventorySamsung inventory, String groupId, ArrayList<String> skus, int start, int end){
		int pagina = end - start;
		pagina++;
		
		boolean hasMoreItems = false;
		
		SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String hoy = simpleDate.format(new Date());
		String fechaInicio = "20130101";
		
		Bundle data = mBillingHelper.getItemsInbox(groupId, start, end, fechaInicio, hoy);
		
		if(data.getInt("STATUS_CODE") == 0){
			ArrayList<String> productos = data.getStringArrayList("RESULT_LIST");
			if(!productos.isEmpty()){
				hasMoreItems = productos.size() >= pagina;
				for(String producto : productos){
					InboxVo product = new InboxVo(producto);
					inventory.addPurchase(product);
				}
			}
		}
		if(hasMoreItems){
			start = end + 1;
			// end + pagina equals start + pagina - 1 here. For example, after 1..200 this gives
			// start 201 and end 400.
			end = end + pagina;
			getProductosComprados(inventory, groupId, skus, start, end);
		}
	}
	
	//purchase Products
	public void purchaseItemAsync(String groupId, String skuId, OnPaymentListener paymentListener) {
			// The payment result goes to paymentListener, not to ICompras.
			mBillingHelper.startPayment(groupId, skuId, true, paymentListener);
	}
	
	/**
	 * Reports whether the Samsung IAP package is installed by asking PackageManager for its
	 * application info. NameNotFoundException means it is absent.
	 */
	public static boolean verifySamsungLibrary(Context context){
		PackageManager pm = context.getPackageManager();
		boolean app_installed;
		try{
		    pm.getApplicationInfo( "com.sec.android.iap", PackageManager.GET_META_DATA);
		    app_installed = true;
		}    
		catch(PackageManager.NameNotFoundException e)
		{
		    app_installed = false;
		}
		return app_installed;
	}
	
	/**
	 * Opens the Samsung store page for the IAP package only when there is a connection; offline it
	 * does nothing.
	 */
	public static void downloadSamsungLibrary(Context context){
		try{
			if(Helper.isConnected(context)){
				Intent intent = new Intent();
				intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.iap"));
				
				// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so it is added only
				// there. NEW_TASK lets the intent start from a Context that is not an Activity.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES );
				else
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				context.startActivity(intent);
			}
		}
		catch(ActivityNotFoundException ex){
			// A missing store app produces a long toast after logging. Any other exception is only
			// logged.
			Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("")?ex.getMessage():"", ex);
			if(context != null){
				Toast.makeText(context, 
						context.getResources().getString(R.string.ImposibleInstalarLibreriaSamsung), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e){
			Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")?e.getMessage():"", e);
		}
	}
}

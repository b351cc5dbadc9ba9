package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Productos a la venta y productos comprados en la tienda de Samsung, por id de producto
 */
public class InventorySamsung {

	private Map<String, ItemVo> mSkuMap = new HashMap<String, ItemVo>();
	private Map<String, InboxVo> mPurchaseMap = new HashMap<String, InboxVo>();

	public ItemVo getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public InboxVo getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addSkuDetails(ItemVo itemVo) {
		mSkuMap.put(itemVo.getItemId(), itemVo);
	}

	public void addPurchase(InboxVo inboxVo) {
		mPurchaseMap.put(inboxVo.getItemId(), inboxVo);
	}
}

/*
 * Sends Firebase Analytics events for content views, favourites, audio playback, shares and
 * language choice. Each public sender puts its arguments into a small string map under fixed keys
 * ("item_name"/"item_id" or "value") and passes it, with one of the event-name constants, to
 * executeRequest. executeRequest copies the map into a Bundle and logs it. getEstadisticasExecutor
 * hands out one shared instance, which keeps the FirebaseAnalytics handle created on the first
 * event sent with a non-null Context. Because of that, resetTracker has no effect until at least
 * one event has been logged.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class EstadisticasExecutorFirebase{

    /**
     * Created on the first call to getEstadisticasExecutor and returned on every later call.
     */
    private static EstadisticasExecutorFirebase mEstadisticasExecutor;
    /**
     * Stays null until executeRequest first runs with a non-null Context, which is why
     * resetTracker checks it before use.
     */
    private FirebaseAnalytics mFirebaseAnalyticis = null;

    /**
     * Event names passed to logEvent. Each send method below uses exactly one of these constants,
     * and no two methods share one, so every constant maps to a single public sender.
     */
    private final static String ARTWORK_VISIT = "artwork_visit";
    private final static String GIGAPIXEL_VISIT = "gigapixel_visit";
    private final static String OBJECT_3D_VISIT = "object_3d_visit";
    private final static String COLLECTION_INFO_VISIT = "collection_info_visit";
    private final static String WEB_BROWSER_VISIT = "web_browser_visit";
    private final static String ARTWORK_PURCHASE_DETAIL_VISIT = "artwork_purchase_detail_visit";
    private final static String ADD_FAVORITE = "add_favorite";
    private final static String OBJECT_3D_DETAIL = "object_3d_detail";
    private final static String GIGAPIXEL_DETAIL = "gigapixel_detail";
    private final static String AUDIO_GUIDE = "audio_guide";
    private final static String AUDIO_TOUR = "audio_tour";
    private final static String ARTWORK_DETAIL_SHARE = "artwork_detail_share";
    private final static String GIGAPIXEL_DETAIL_SHARE = "gigapixel_detail_share";
    private final static String OBJECT_3D_DETAIL_SHARE = "object_3d_detail_share";
    private final static String RELATED_ARTWORK = "related_artwork";
    private final static String LANGUAGE_CHOOSEN = "language_choosen";

    /**
     * Logs an artwork view with its name and id as parameters. A null context drops the event
     * silently in executeRequest instead of throwing.
     */
    public void sendEstadisticaArtworkVisit(final Context context, String artworkName, String artworkId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", artworkName);
        map.put("item_id", artworkId);
        executeRequest(context, ARTWORK_VISIT, map);
    }

    public void sendEstadisticaGigapixelVisit(final Context context, String gigapixelName, String gigapixelId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", gigapixelName);
        map.put("item_id", gigapixelId);
        executeRequest(context, GIGAPIXEL_VISIT, map);
    }

    public void sendEstadisticaModeloVisit(final Context context, String modeloName, String modeloId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", modeloName);
        map.put("item_id", modeloId);
        executeRequest(context, OBJECT_3D_VISIT, map);
    }

    public void sendEstadisticaCollectionInfoVisit(final Context context, String collectionName, String collectionId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", collectionName);
        map.put("item_id", collectionId);
        executeRequest(context, COLLECTION_INFO_VISIT, map);
    }

    public void sendEstadisticaWebBrowserVisit(final Context context, String webName, String webId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", webName);
        map.put("item_id", webId);
        executeRequest(context, WEB_BROWSER_VISIT, map);
    }

    /**
     * The only "item_name"/"item_id" style sender that sends a name without an id, so this event
     * carries a single parameter.
     */
    public void sendEstadisticaArtWorkPurchaseDetailVisit(final Context context, String purchaseName){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", purchaseName);
        executeRequest(context, ARTWORK_PURCHASE_DETAIL_VISIT, map);
    }

    /**
     * Same parameter shape as the visit events, but logged under the favourite event name.
     */
    public void sendEstadisticaAddFavorite(final Context context, String artworkName, String artworkId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", artworkName);
        map.put("item_id", artworkId);
        executeRequest(context, ADD_FAVORITE, map);
    }

    public void sendEstadisticaModeloDetail(final Context context, String modeloName, String modeloId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", modeloName);
        map.put("item_id", modeloId);
        executeRequest(context, OBJECT_3D_DETAIL, map);
    }

    public void sendEstadisticaGigapixelDetail(final Context context, String gigapixelName, String gigapixelId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", gigapixelName);
        map.put("item_id", gigapixelId);
        executeRequest(context, GIGAPIXEL_DETAIL, map);
    }

    public void sendEstadisticaAudioGuide(final Context context, String audioName, String audioId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", audioName);
        map.put("item_id", audioId);
        executeRequest(context, AUDIO_GUIDE, map);
    }

    public void sendEstadisticaAudiotour(final Context context, String audioName, String audioId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", audioName);
        map.put("item_id", audioId);
        executeRequest(context, AUDIO_TOUR, map);
    }

    /**
     * The share events and the language event use a single "value" parameter instead of the
     * item_name/item_id pair.
     */
    public void sendEstadisticaArtworkDetailShare(final Context context, String artworkName){
        final Map<String, String> map = new HashMap<>(1);
        map.put("value", artworkName);
        executeRequest(context, ARTWORK_DETAIL_SHARE, map);
    }

    public void sendEstadisticaGigapixelDetailShare(final Context context, String gigapixelName){
        final Map<String, String> map = new HashMap<>(1);
        map.put("value", gigapixelName);
        executeRequest(context, GIGAPIXEL_DETAIL_SHARE, map);
    }

    public void sendEstadisticaModelDetailShare(final Context context, String modelName){
        final Map<String, String> map = new HashMap<>(1);
        map.put("value", modelName);
        executeRequest(context, OBJECT_3D_DETAIL_SHARE, map);
    }

    /**
     * The chosen language string goes into "value" unchanged. The format of the string is whatever
     * the caller passes.
     */
    public void sendEstadisticaLanguageChoosen(final Context context, String language){
        final Map<String, String> map = new HashMap<>(1);
        map.put("value", language);
        executeRequest(context, LANGUAGE_CHOOSEN, map);
    }

    public void sendEstadisticaRelatedArtwork(final Context context, String artworkName, String artworkId){
        final Map<String, String> map = new HashMap<>(1);
        map.put("item_name", artworkName);
        map.put("item_id", artworkId);
        executeRequest(context, RELATED_ARTWORK, map);
    }

    /**
     * Lazily builds the shared instance on the first call. Later calls return the same object, so
     * the FirebaseAnalytics handle it caches is shared by all callers of this method.
     */
    public static EstadisticasExecutorFirebase getEstadisticasExecutor(){
        if (mEstadisticasExecutor == null){
            mEstadisticasExecutor = new EstadisticasExecutorFirebase();
        }
        return mEstadisticasExecutor;
    }

    /**
     * Clears the analytics data Firebase has collected on the device through resetAnalyticsData.
     * It does nothing when no event has been logged yet, because the handle is still null at that
     * point.
     */
    public void resetTracker(){
        if(mFirebaseAnalyticis != null){
            mFirebaseAnalyticis.resetAnalyticsData();
        }
    }

    /**
     * Common sink for all senders. The null-context check comes first, so the handle is never
     * requested with a null context and an event without a context is lost without error.
     */
    private void executeRequest(Context context, String event, Map<String, String> map){
        if(context == null)
            return;
        if(mFirebaseAnalyticis == null)
            mFirebaseAnalyticis = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Each map entry becomes a string extra. For example, {"item_name":"Mona","item_id":"7"}
        // becomes a Bundle with those two string values, logged under the event name.
        for(Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        mFirebaseAnalyticis.logEvent(event, bundle);
    }

}

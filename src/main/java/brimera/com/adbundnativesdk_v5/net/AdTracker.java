/*
 * Fetches ads and reports slot events through HttpRequest. requestAd hands the tag and ad type to
 * a fresh HttpRequest and passes its result or error on to the caller's Callback, on HttpRequest's
 * worker thread. reportEvent fires a one-shot GET.
 */
package brimera.com.adbundnativesdk_v5.net;

import android.app.Activity;

public class AdTracker {

    public static void requestAd(Activity activity, String tagId, String adType, Callback callback) {
        HttpRequest req = new HttpRequest();
        req.setListener(new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
               if (callback != null) callback.onError(e);
            }
        }).requestAd(activity, tagId,adType);
    }

    public static void reportEvent(String slotId, String event)
    {
        // No listener is set, so the reply and any failure are dropped; slotId and event go into
        // the query string exactly as given.
        HttpRequest req=new HttpRequest();

        String url="http://g.adserver.example/t/slot/?slotid="+slotId+"&action="+event;
        req.get(url);
    }


    public interface Callback {
        void onSuccess(String response);
        void onError(Exception e);
    }
}

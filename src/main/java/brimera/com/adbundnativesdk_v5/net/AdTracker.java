package brimera.com.adbundnativesdk_v5.net;

import android.app.Activity;

public class AdTracker {

    public static void requestAd(Activity mActivity, String tagId, String adType, Callback callback) {
        HttpRequest req = new HttpRequest();
        req.setListener(new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(String resultCode) {
                if (callback != null) callback.onSuccess(resultCode);
            }

            @Override
            public void onError(Exception e) {
               if (callback != null) callback.onError(e);
            }
        }).requestAd(mActivity, tagId,adType);
    }

    public static void reportEvent(String adid, String event)
    {
        HttpRequest req=new HttpRequest();

        String url="http://g.adserver.example/t/slot/?slotid="+adid+"&action="+event;
        req.get(url);
    }


    public interface Callback {
        void onSuccess(String resultCode);
        void onError(Exception e);
    }
}

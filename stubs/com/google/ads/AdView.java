// Stand-in for the old ad SDK, which can't be had: a View showing an empty banner-sized box. No ad
// is fetched; as in the SDK's test-device mode, a loaded request reports a received ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
    private final AdSize size;
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.size = size;
        setBackgroundColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
                resolveSize((int) (size.height * density), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        // Posted, so a listener set right after loadAd still hears of it.
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only clears the listener, so a load already posted reports nothing, while the SDK's destroy
     * also tears the view down.
     */
    public void destroy() {
        listener = null;
    }
}

/*
 * A request object c posts b to the main-thread handler, and b calls the subclass's handle().
 * Rations, listeners, adapters and layouts are kept per slot code in plain maps. Unlike the SDK,
 * init ignores its arguments and getAdRation gives each slot an empty ration list, so getRation
 * and getRollover return null and no network adapter is chosen.
 */
package com.brinotia.baby.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brinotia.baby.AdViewLayout;
import com.brinotia.baby.InitConfiguration;
import com.brinotia.baby.adapters.AdViewAdapter;
import com.brinotia.baby.util.obj.AdExtra;
import com.brinotia.baby.util.obj.AdRation;
import com.brinotia.baby.util.obj.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the AdView SDK's manager base, which is not served and whose ad networks are not
 * had here: the banner, interstitial and native managers of the app run on it as written. A
 * request registers the slot with no rations (no ad network configured), then runs the
 * subclass's handle() on the main thread: no ad, no fill.
 */
public abstract class AdViewManager {
    protected Handler handler;
    private final Map<String, AdRation> rations = new HashMap<String, AdRation>();
    private final Map<String, Object> listeners = new HashMap<String, Object>();
    private final Map<String, AdViewAdapter> adapters = new HashMap<String, AdViewAdapter>();
    private final Map<String, AdViewLayout> layouts = new HashMap<String, AdViewLayout>();
    private static ScheduledExecutorService scheduler;

    public AdViewManager(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }

    protected abstract void handle(Context context, String adCode);

    protected abstract void rotateAd(Context context, String adCode);

    protected abstract void rotatePriAd(Context context, String adCode);

    protected abstract void rotateThreadedDelayed(Context context, String adCode);

    protected abstract void rotateThreadedPri(Context context, String adCode, int seconds);

    public void init(InitConfiguration config, String[] enableAdNetworks, String suffix) {
    }

    public synchronized AdRation getAdRation(String adCode) {
        AdRation r = rations.get(adCode);
        if (r == null) {
            r = new AdRation();
            r.setKey(adCode);
            r.setRation(new ArrayList<Ration>());
            r.setExtra(new AdExtra());
            rations.put(adCode, r);
        }
        return r;
    }

    public Ration getAcitveRation(String adCode) {
        return getAdRation(adCode).getActiveRation();
    }

    public void resetRollover(AdRation adRation) {
        adRation.setRollovers(adRation.getRation().iterator());
    }

    /** A ration picked by chance from the slot's list, or null for an empty list. */
    public Ration getRation(AdRation adRation) {
        List list = adRation.getRation();
        return list == null || list.isEmpty() ? null : (Ration) list.get(new Random().nextInt(list.size()));
    }

    public Ration getRollover(Iterator rollovers) {
        return rollovers != null && rollovers.hasNext() ? (Ration) rollovers.next() : null;
    }

    public Object getAdInteface(String adCode, String suffix) {
        if (!adCode.endsWith(suffix)) {
            adCode = adCode + suffix;
        }
        return listeners.get(adCode);
    }

    public void setAdListener(String adCode, String suffix, Object listener) {
        listeners.put(adCode + suffix, listener);
    }

    public AdViewAdapter getAdAdapter(String adCode) {
        return adapters.get(adCode);
    }

    public void storeAdapter(String adCode, AdViewAdapter adapter) {
        adapters.put(adCode, adapter);
    }

    public AdViewLayout getView(Context context, AdViewManager manager, String adCode) {
        AdViewLayout layout = layouts.get(adCode);
        if (layout == null) {
            layout = new AdViewLayout(context);
            layouts.put(adCode, layout);
        }
        return layout;
    }

    public View getView(AdViewManager manager, String adCode) {
        return layouts.get(adCode);
    }

    public static synchronized ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "adview");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return scheduler;
    }

    /** Runs handle() for a slot. */
    public static class b implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String adCode;

        public b(Context context, AdViewManager manager, String adCode) {
            this.context = context;
            this.manager = manager;
            this.adCode = adCode;
        }

        public void run() {
            manager.handle(context, adCode);
        }
    }

    /** A request: registers the slot (no rations here) and hands it to handle(). */
    public static class c implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String adCode;

        public c(Context context, AdViewManager manager, String adCode, String suffix) {
            this(context, manager, adCode, suffix, 1);
        }

        public c(Context context, AdViewManager manager, String adCode, String suffix, int amount) {
            this.context = context;
            this.manager = manager;
            this.adCode = adCode.endsWith(suffix) ? adCode : adCode + suffix;
        }

        public void run() {
            manager.handler.post(new b(context, manager, adCode));
        }
    }

    /** The adapter's callback; with no adapter nothing calls back. */
    public static class d {
        public void a(AdViewManager manager, Ration ration) {
        }
    }

    /** The delayed rotation. */
    public static class e implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String adCode;

        public e(Context context, AdViewManager manager, String adCode) {
            this.context = context;
            this.manager = manager;
            this.adCode = adCode;
        }

        public void run() {
            manager.rotateAd(context, adCode);
        }
    }

    /** The rotation to the next rollover entry. */
    public static class f implements Runnable {
        private final Context context;
        private final AdViewManager manager;
        private final String adCode;

        public f(Context context, AdViewManager manager, String adCode) {
            this.context = context;
            this.manager = manager;
            this.adCode = adCode;
        }

        public void run() {
            manager.rotatePriAd(context, adCode);
        }
    }
}

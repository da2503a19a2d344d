/*
 * Keeps a process-wide cache from string keys to Drawables held through soft references, so the
 * garbage collector can reclaim an image under memory pressure and a later lookup then returns
 * null. One shared instance comes from getInstance. putView stores by key, getView and
 * remove(String) read or drop by key, remove(Drawable) drops every entry holding a given object,
 * and clear empties the map. The map is a plain HashMap with no locking around its use.
 */
package com.lanveria.sdk.netwrok.factory;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//对Drawable图片进行内存管理的简单类
public class ImagePoolFactory {
    private static final String TAG = ImagePoolFactory.class.getSimpleName();
    private static ImagePoolFactory factory;
    private HashMap<String, SoftReference<Drawable>> views = new HashMap<String, SoftReference<Drawable>>();

    private ImagePoolFactory() {
    }

    public static ImagePoolFactory getInstance() {
        // Created on first call; the second null check inside the lock stops two threads that both
        // passed the first check from each building an instance.
        if (factory == null) {
            synchronized (ImagePoolFactory.class) {
                if (factory == null) {
                    factory = new ImagePoolFactory();
                }
            }
        }
        return factory;
    }

    // 清除图片池
    public void clear() {
        if (views != null)
            views.clear();
        System.gc();
    }

    public Drawable getView(String link) {
        SoftReference<Drawable> softReference = views.get(link);
        if (softReference == null)
            return null;
        // Returns null both for an unknown key and for a key whose Drawable the collector has
        // already reclaimed.
        return softReference.get();
    }

    public void putView(String link, Drawable view) {
        SoftReference<Drawable> softReference = new SoftReference<Drawable>(view);
        // Putting the same key again replaces the earlier reference.
        views.put(link, softReference);
    }

    public Drawable remove(String link) {
        SoftReference<Drawable> rqSrf = views.remove(link);
        return rqSrf == null ? null : rqSrf.get();
    }

    // 根据Drawable移除一个键值对
    public void remove(Drawable view) {
        Iterator<Map.Entry<String, SoftReference<Drawable>>> it = views.entrySet().iterator();
        while (it.hasNext()) {
            SoftReference<Drawable> srf = it.next().getValue();
            Drawable v = srf.get();
            // Comparison is by identity, so only the very same Drawable object matches; an entry
            // already cleared by the collector yields null and matches only when view is null.
            if (v == view) {
                it.remove();
            }
        }
    }
}

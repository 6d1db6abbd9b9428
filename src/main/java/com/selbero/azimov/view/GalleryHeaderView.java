/*
 * Shows a row of three thumbnail images whose pictures come from a ContextAware provider. On the
 * first attach it fills every slot, then refreshes one slot every 3000 ms while attached. For each
 * slot, loadThumb sets a callback on the provider; when onIndexed receives a url and index, the
 * bitmap is fetched on the pool's executor and then set on the main thread with a fade, and the
 * index is stored as the view's tag. Tapping a thumb hands that tag and the context back to the
 * provider.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.preferences.ContextAware;
import com.selbero.azimov.preferences.StringIndexListener;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GalleryHeaderView extends LinearLayout
{

    private Context context;
    /**
     * Weak references to the thumbnail views, one per slot in the order they were added; the slot
     * passed to loadThumb is an index into this list.
     */
    private List<WeakReference<ImageView>> thumbs;
    private Handler handler;
    private Runnable rotateRunnable;
    /**
     * Next slot the rotation refreshes; it wraps to 0 after the last slot, so with three thumbs it
     * cycles 0, 1, 2, 0.
     */
    private int thumbIndex;
    /**
     * Set once the first attach has loaded all slots and cleared on detach; it keeps a second
     * attach from posting the rotation twice and stops the runnable from rescheduling itself after
     * detach.
     */
    private boolean attached;
    private ContextAware thumbsProvider;

    public GalleryHeaderView(Context context)
    {
        super(context);
        init(context);
    }
    
    public void setGalleryHeaderThumbsProvider(ContextAware thumbsProvider) 
    {
        this.thumbsProvider = thumbsProvider;
    }

    private void init(Context context)
    {
        this.context = context;
        thumbs = new ArrayList<WeakReference<ImageView>>();
        int sep = AppUtils.dpToPixels(10);
        setPadding(0, sep, 0, sep);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 3; i++) {
            
            ImageView image = (ImageView) inflater.inflate(LayoutIds.gallery_thumb, this, false);
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Only a thumb whose bitmap has loaded carries an Integer tag, so tapping an
                    // empty slot does nothing.
                    if (thumbsProvider != null && v.getTag() != null && v.getTag() instanceof Integer) {
                        thumbsProvider.onContextReady(((Integer)v.getTag()).intValue(), GalleryHeaderView.this.context); 
                    }
                }
                
            });
            addView(image);
            thumbs.add(new WeakReference<ImageView>(image));
        }
        
        handler = new Handler(Looper.getMainLooper());
        rotateRunnable = new Runnable() {

            @Override
            public void run()
            {
                if (thumbsProvider != null && thumbs != null) {
                    loadThumb(thumbIndex);
                    thumbIndex++;
                    if (thumbIndex >= thumbs.size()) {
                        thumbIndex = 0;
                    }
                }

                // Removing before posting keeps at most one pending rotation on the handler.
                handler.removeCallbacks(rotateRunnable);
                if (attached)
                {
                    handler.postDelayed(rotateRunnable, 3000);
                }
            }
            
        };

    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        // invoke for all thumbs
        if (!attached && thumbs != null) {
            // Every slot is requested once on attach, and the rotation then starts after one 3000
            // ms delay.
            for (int i = 0; i<thumbs.size(); i++) {
                loadThumb(i);
            }
            handler.postDelayed(rotateRunnable, 3000);
            attached = true;
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (rotateRunnable != null) {
            handler.removeCallbacks(rotateRunnable);
        }
        attached = false;
    }
    
    private void loadThumb(final int slot)
    {
        if (thumbsProvider != null) {
            thumbsProvider.setCallback(new StringIndexListener() {
                
                @Override
                public void onIndexed(final String url, final int index)
                {
                    new AsyncTask<ThumbHolder, Void, ThumbHolder>(){

                        @Override
                        protected ThumbHolder doInBackground(ThumbHolder... params)
                        {
                            ThumbHolder th = params[0];
                            // An empty url skips the download, so the holder returns with no
                            // bitmap and onPostExecute leaves the view as it was.
                            if (!TextUtils.isEmpty(url)) {
                                final Bitmap bitmap =  ImageUtil.getBitmapFromUrl(url);
                                th.setBitmap(bitmap);
                            }
                            return th;
                        }
                        
                        @Override
                        protected void onPostExecute(ThumbHolder result) {
                            super.onPostExecute(result);
                            
                            final Bitmap bitmap = result.getBitmap();
                            if (bitmap != null && thumbs != null) {
                                // Runs on the main thread; the provider's index becomes the tag,
                                // so a later tap reports the item now shown in this slot.
                                WeakReference<ImageView> thumbHolder = thumbs.get(result.slot);
                                ImageView iv = thumbHolder.get();
                                if (iv != null) {
                                    fadeIn(iv);
                                    iv.setTag(result.index);
                                    iv.setImageBitmap(bitmap);
                                } else {
                                    thumbs.remove(result.slot);
                                }
                            }
                        }
                        
                    }.executeOnExecutor(ThreadPools.getDefaultPool().getExecutor(), new ThumbHolder(slot, index, url));
                }
            });
        }
    }
    
    /**
     * Carries the slot and provider index into the background task and the fetched bitmap back out
     * to the main thread.
     */
    private class ThumbHolder 
    {
        final int slot;
        final int index;
        private Bitmap bitmap;
        
        public ThumbHolder(final int slot, final int index, final String url)
        {
            this.slot = slot;
            this.index = index;
            
        }
        
        public Bitmap getBitmap()
        {
            return bitmap;
        }
        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }         
    }
    
    private void fadeIn(ImageView v)
    {
        // Starts at 30% opacity and reaches full opacity over one second; fill-after keeps the
        // final opaque state once the animation ends.
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        v.startAnimation(fadeIn);
    }

}

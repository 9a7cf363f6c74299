/*
 * Builds the SDK screen: a black root layout holds a content layout, and inside it a
 * loading-screen overlay sits over a web view. The caller can then resize the content, show or
 * hide the overlay, and release the web view. createContentView must run first, because it fills
 * the fields that getWebView, updateResourceViews and the show and hide methods read. The overlay
 * image is a cached file path read through PropellerSDKStorage for the orientation's category,
 * scaled to fit within 90 percent of the display. When no usable image is found, the application
 * icon is used instead.
 */
package org.welnofen.lib.propeller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

class PropellerSDKResources {

    private static final float LOADING_SCREEN_IMAGE_CANVAS_RATIO = 0.90f;  // The preferred maximum size of the loading screen image as relative ratio of the device

    private PropellerSDKWebView mWebView;
    private ImageView mLoadingScreenImageView;
    /**
     * Set by createContentView; updateResourceViews resizes it by editing these layout params in
     * place.
     */
    private ViewGroup mContentLayout;
    /**
     * Added to the content layout after the web view, so it covers the page until it is hidden.
     */
    private ViewGroup mLoadingScreenLayout;

    public PropellerSDKResources() {
    }

    public View createContentView(final Context context, final PropellerSDKOrientation orientation) {
        // Create the Web View
        mWebView = createWebView(context);

        // Create the Loading Screen view
        mLoadingScreenLayout = createLoadingScreenLayout(context, orientation);

        // Create the Content view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mContentLayout = new RelativeLayout(context);
        mContentLayout.setLayoutParams(layoutParams);
        // The order matters: later RelativeLayout children draw over earlier ones, so the loading
        // layout added next covers the web view.
        mContentLayout.addView(mWebView);
        mContentLayout.addView(mLoadingScreenLayout);

        // Create the outer layout
        RelativeLayout rootLayout = new RelativeLayout(context);
        // The black shows around the content layout whenever updateResourceViews makes it smaller
        // than the root.
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootLayout.addView(mContentLayout);

        return rootLayout;
    }

    private PropellerSDKWebView createWebView(final Context context) {
        PropellerSDKWebView webView = new PropellerSDKWebView(context);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        webView.enableMultiTouch(false);

        // Set background color to our loading screen color scheme
        String colorString = (String) PropellerSDKDynamicData.COLOR_LOADING_SCREEN.value(context);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // dynamic colour value must be a valid colour string.
        int color = Color.parseColor(colorString);
        webView.setBackgroundColor(color);

        return webView;
    }

    private ViewGroup createLoadingScreenLayout(final Context context, final PropellerSDKOrientation orientation) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));

        String colorString = (String) PropellerSDKDynamicData.COLOR_LOADING_SCREEN.value(context);
        int color = Color.parseColor(colorString);
        layout.setBackgroundColor(color);

        // Falls back to the application icon when no cached image is stored for this orientation
        // or it could not be decoded. An adaptive or vector icon decodes to null, so it is drawn
        // into a bitmap of its intrinsic size.
        Bitmap loadingScreenBitmap = getLoadingScreenImage(context, orientation);
        if (loadingScreenBitmap == null) {
            loadingScreenBitmap = BitmapFactory.decodeResource(context.getResources(), PropellerSDKUtil.getApplicationIconResId(context));
            if (loadingScreenBitmap == null) {
                Drawable icon = context.getResources().getDrawable(PropellerSDKUtil.getApplicationIconResId(context));
                loadingScreenBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, loadingScreenBitmap.getWidth(), loadingScreenBitmap.getHeight());
                icon.draw(new Canvas(loadingScreenBitmap));
            }
        }

        // The view is exactly the bitmap's size and CENTER draws it without scaling, so the
        // on-screen size is the one computed in getLoadingScreenImage, or the icon's native size.
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
            loadingScreenBitmap.getWidth(),
            loadingScreenBitmap.getHeight()
        );
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLoadingScreenImageView = new ImageView(context);
        mLoadingScreenImageView.setLayoutParams(imageViewLayoutParams);
        mLoadingScreenImageView.setImageBitmap(loadingScreenBitmap);
        mLoadingScreenImageView.setScaleType(ImageView.ScaleType.CENTER);
        layout.addView(mLoadingScreenImageView);

        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Places the indeterminate spinner in the bottom-right corner of the overlay, on top of
        // the image's background colour.
        progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        return layout;
    }

    private Bitmap getLoadingScreenImage(Context context, PropellerSDKOrientation orientation) {
        Point size = PropellerSDKUtil.getDisplaySize(context);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // For example, a 1080x1920 display gives a bound of 972x1728 after the 0.90 ratio and
        // rounding.
        int maxWidth  = Math.round(screenWidth * LOADING_SCREEN_IMAGE_CANVAS_RATIO);
        int maxHeight = Math.round(screenHeight * LOADING_SCREEN_IMAGE_CANVAS_RATIO);
        return getLoadingScreenImage(context, orientation, maxWidth, maxHeight);
    }

    private Bitmap getLoadingScreenImage(Context context, PropellerSDKOrientation orientation, int maxWidth, int maxHeight) {
        String filepath = null;
        // category reduces the orientation to a broad form. Only LANDSCAPE and PORTRAIT select a
        // cached image key; any other result leaves filepath null, which leads to the icon
        // fallback.
        orientation = orientation.category(context);
        if (orientation != null) {
            PropellerSDKDynamicData dynamicData = null;
            switch (orientation) {
                case LANDSCAPE:
                    dynamicData = PropellerSDKDynamicData.LANDSCAPE_LOADING_SCREEN;
                    break;
                case PORTRAIT:
                    dynamicData = PropellerSDKDynamicData.PORTRAIT_LOADING_SCREEN;
                    break;
                default:
                    break;
            }

            if (dynamicData != null) {
                Bundle storedBundle = PropellerSDKStorage.loadCachedImageData(context);
                // The cached-image bundle maps each orientation's dynamic-data key to an image
                // file path; a missing key gives null.
                filepath = storedBundle.getString(dynamicData.key());
            }
        }
        return getLoadingScreenImage(context, filepath, maxWidth, maxHeight);
    }

    private Bitmap getLoadingScreenImage(Context context, String filepath, int maxWidth, int maxHeight) {
        // Decode image size without allocating memory
        Bitmap bitmap = null;
        if (filepath == null) {
            return bitmap;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);

            // Determine sample and scale sizes
            float widthScaleFactor = (float) options.outWidth / (float) maxWidth;
            float heightScaleFactor = (float) options.outHeight / (float) maxHeight;
            // Takes the larger ratio so both sides fit. A 2000x1000 image in 972x1728 gives 2.0576
            // and 0.5787, so 2.0576 is used.
            float scaleFactor = Math.max(widthScaleFactor, heightScaleFactor);
            // Subsampling uses a whole factor of at least 1. In the example, round(2.0576) = 2
            // decodes the image at 1000x500.
            int sampleSize = Math.max(Math.round(scaleFactor), 1);
            // Targets are the source size divided by the exact factor: 972x486 in the example. A
            // 500x500 image gives a factor of about 0.514, so it is enlarged to 972x972.
            int scaledWidth = Math.round(options.outWidth / scaleFactor);
            int scaledHeight = Math.round(options.outHeight / scaleFactor);

            // Load bitmap
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(filepath, decodeOptions);
            if (bitmap == null) {
                return null;
            } else {
                // Fine scaling
                if ((bitmap.getWidth() != scaledWidth) ||
                    (bitmap.getHeight() != scaledHeight)) {
                    Bitmap scaledBitmap = null;
                    // If scaling throws, scaledBitmap stays null while the source is still
                    // recycled, so null is returned and the caller falls back to the icon.
                    try {
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                    } catch (Exception e) {
                        PropellerSDKUtil.log(PropellerSDKUtil.LogLevel.WARN, e, "Problem creating loading screen image bitmap");
                    }
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                }
                return bitmap;
            }
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Keeps the reference, so getWebView still returns the same view; only cleanUpWebView drops
     * it.
     */
    public void freeWebView() {
        if (mWebView != null) {
            mWebView.free();
        }
    }

    public void cleanUpWebView() {
        if (mWebView != null) {
            mWebView.cleanUp();
            // After this, getWebView returns null, and both freeWebView and cleanUpWebView do
            // nothing.
            mWebView = null;

            // Lets also ask for a garbage collection
            System.gc();
        }
    }

    /**
     * Sizes the content layout to the content size times the scale: 480x320 at 2.0 becomes
     * 960x640. It always returns true and needs createContentView to have run.
     */
    public boolean updateResourceViews(final Context context, final int contentWidth, final int contentHeight, final float scaleFactor) {
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        layoutParams.width = Math.round(contentWidth * scaleFactor);
        layoutParams.height = Math.round(contentHeight * scaleFactor);
        return true;
    }

    public void showLoadingScreen() {
        // Requires createContentView to have run first, because mLoadingScreenLayout is only set
        // there.
        if (mLoadingScreenLayout.getVisibility() != View.VISIBLE) {
            mLoadingScreenLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingScreen() {
        // GONE takes the overlay out of layout entirely, which uncovers the web view beneath it.
        if (mLoadingScreenLayout.getVisibility() != View.GONE) {
            mLoadingScreenLayout.setVisibility(View.GONE);
        }
    }

}

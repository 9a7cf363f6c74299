/*
 * Checks the content view that PropellerSDKResources builds: a black root holding a centred
 * content layout. That layout has the SDK web view as its first child and a loading layout as its
 * second. The loading image is the cached one for the orientation scaled to fit the display, or
 * else the app icon. The helpers walk this fixed child order, so a change in nesting breaks them
 * together. Further tests cover resizing, showing and hiding the loading screen, and freeing and
 * then destroying the web view.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PropellerSDKResourcesTest {
  private Activity activity;
  /**
   * JUnit builds a new test object for each test method, so each test gets its own instance.
   */
  private final PropellerSDKResources resources = new PropellerSDKResources();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private static int colorOf(View view) {
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  private ViewGroup loadingLayout(View root) {
    // From the root to its child 0, the content layout, then to that layout's child 1, the loading
    // layout.
    return (ViewGroup) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1);
  }

  private static Bitmap imageOf(ViewGroup loadingLayout) {
    ImageView image = (ImageView) loadingLayout.getChildAt(0);
    return ((BitmapDrawable) image.getDrawable()).getBitmap();
  }

  @Test
  public void contentViewWithTheCachedLoadingImageScaledToTheDisplay() throws Exception {
    // A real PNG is written so that the SDK can decode it, and its path is stored under the
    // portrait key.
    File image = new File(activity.getCacheDir(), "portrait.png");
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
          .compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Bundle cached = new Bundle();
    cached.putString("LoadingScreenPortrait", image.getPath());
    PropellerSDKStorage.storeCachedImageData(activity, cached);

    View root = resources.createContentView(activity, PropellerSDKOrientation.PORTRAIT);
    assertEquals(Color.BLACK, colorOf(root));
    ViewGroup content = (ViewGroup) ((ViewGroup) root).getChildAt(0);
    assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) content.getLayoutParams())
        .getRules()[RelativeLayout.CENTER_IN_PARENT]);
    assertSame(resources.getWebView(), content.getChildAt(0));
    assertEquals(Color.parseColor("#307962"),
        shadowOf((PropellerSDKWebView) content.getChildAt(0)).getBackgroundColor());
    ViewGroup loading = loadingLayout(root);
    assertEquals(Color.parseColor("#307962"), colorOf(loading));
    assertTrue(loading.getChildAt(1) instanceof ProgressBar);

    // 90% of the 320x470 display is 288x423: the 200x100 image fits it at 288x144
    Bitmap shown = imageOf(loading);
    assertEquals(288, shown.getWidth());
    assertEquals(144, shown.getHeight());
    // The image view's layout width is expected to match the scaled bitmap's width of 288.
    assertEquals(288, loading.getChildAt(0).getLayoutParams().width);

    // With a density of 1.5, a 480x800 size becomes 720x1200 pixels for the content layout.
    resources.updateResourceViews(activity, 480, 800, 1.5f);
    assertEquals(720, content.getLayoutParams().width);
    assertEquals(1200, content.getLayoutParams().height);
    // Hiding uses GONE, not INVISIBLE, so the loading layout takes no space while hidden.
    resources.hideLoadingScreen();
    assertEquals(View.GONE, loading.getVisibility());
    resources.showLoadingScreen();
    assertEquals(View.VISIBLE, loading.getVisibility());
  }

  @Test
  public void withoutACachedImageForTheOrientationTheAppIconShows() {
    Bundle cached = new Bundle();
    // The stored path does not exist and is under the portrait key while landscape is asked for,
    // so no cached image applies and the app icon, 48 pixels wide here, is expected.
    cached.putString("LoadingScreenPortrait", "/nowhere.png");
    PropellerSDKStorage.storeCachedImageData(activity, cached);
    View root = resources.createContentView(activity, PropellerSDKOrientation.LANDSCAPE);
    assertEquals(48, imageOf(loadingLayout(root)).getWidth());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void anAdaptiveAppIconIsDrawnWhenNoImageIsCached() {
    activity.getApplicationInfo().icon = android.R.drawable.sym_def_app_icon;
    View root = resources.createContentView(activity, PropellerSDKOrientation.PORTRAIT);
    Bitmap shown = imageOf(loadingLayout(root));
    assertTrue(shown.getWidth() > 0);
    assertEquals(shown.getWidth(), loadingLayout(root).getChildAt(0).getLayoutParams().width);
  }

  @Test
  public void webViewIsFreedThenCleanedUp() {
    resources.createContentView(activity, PropellerSDKOrientation.LANDSCAPE);
    PropellerSDKWebView webView = (PropellerSDKWebView) resources.getWebView();
    webView.loadUrl("https://www.vendor.example/sdk");
    // freeWebView is expected to load about:blank but keep the view; cleanUpWebView detaches and
    // destroys it, after which getWebView gives null.
    resources.freeWebView();
    assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    assertSame(webView, resources.getWebView());

    resources.cleanUpWebView();
    assertNull(resources.getWebView());
    assertNull(webView.getParent());
    assertTrue(shadowOf(webView).wasDestroyCalled());
  }
}

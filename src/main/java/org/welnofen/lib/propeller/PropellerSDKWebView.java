package org.welnofen.lib.propeller;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view that shows the SDK's pages.
 */
class PropellerSDKWebView extends WebView {

  public PropellerSDKWebView(Context context) {
    super(context);
  }

  /**
   * Multi-touch is the pinch zoom of the page.
   */
  public void enableMultiTouch(boolean enable) {
    WebSettings settings = getSettings();
    settings.setSupportZoom(enable);
    settings.setBuiltInZoomControls(enable);
    settings.setDisplayZoomControls(false);
  }

  /**
   * Lets go of the page while the view stays usable.
   */
  public void free() {
    stopLoading();
    loadUrl("about:blank");
    clearHistory();
  }

  /**
   * Takes the view out of its parent and destroys it: it is not usable afterwards.
   */
  public void cleanUp() {
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
    destroy();
  }

}

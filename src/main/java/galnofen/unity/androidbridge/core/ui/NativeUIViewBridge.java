package galnofen.unity.androidbridge.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.core.ObjectManager;

/**
* Shows, hides and removes native Android views on top of the Unity activity.
*/
public class NativeUIViewBridge {
  /**
   * Created lazily by the first show and set back to null by remove once it empties. It is only
   * touched from runnables posted to the UI thread.
   */
  private static RelativeLayout viewContainer = null;

  /**
   * Adds a full-screen RelativeLayout over the current activity's content the first time it is
   * needed, then returns the same instance until it is reset.
   */
  private static RelativeLayout getViewContainer() {
    if(viewContainer == null) {
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      
      viewContainer = new RelativeLayout(UnityPlayer.currentActivity);
      UnityPlayer.currentActivity.addContentView(viewContainer, layoutParams);
      
      // Kept non-clickable so the overlay itself does not consume touches aimed at the Unity view
      // beneath.
      viewContainer.setClickable(false);
    }
    return viewContainer;
  }

  public enum UIPosition {
    TOP_CENTER,
    BOTTOM_CENTER
  }

  /**
   * Show a view on an exact coordinate
   * 
   * @param objectId
   *        the Android object id of the view to be shown.
   * @param x
   *        the view left margin
   * @param y
   *        the view bottom margin
   */
  public static void show(String objectId, final int x, final int y) {
    // Unknown ids and objects that are not Views are ignored without posting anything.
    Object targetView = ObjectManager.getInstance().getObject(objectId);
    if(targetView == null || ! (targetView instanceof View)) {
      return;
    }
    final View view = (View) targetView;
    
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        // The view must already have layout params. Its width and height are kept, while earlier
        // rules and margins are replaced.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.leftMargin = x;
        lp.bottomMargin = y;
        view.setLayoutParams(lp);
        
        view.setVisibility(View.VISIBLE);
        // A view can have only one parent, so it is added only when detached. A view already in
        // another parent stays where it is.
        if(view.getParent() == null) {
          NativeUIViewBridge.getViewContainer().addView(view);
        }        
      }
    });
  }

  /**
   * Show a view on a specific screen location
   * 
   * @param objectId
   *        the Android object id of the view to be shown.
   * @param uiPosition
   *        the position on the screen. Ex: TOP_CENTER or BOTTOM_CENTER
   */
  public static void show(String objectId, final UIPosition uiPosition) {
    Object targetView = ObjectManager.getInstance().getObject(objectId);
    if(targetView == null || ! (targetView instanceof View)) {
      return;
    }
    final View view = (View) targetView;

    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Only the view's width and height survive. Any earlier margins or rules are dropped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
        // uiPosition must be non-null, because switching on null throws NullPointerException.
        switch(uiPosition) {
          case TOP_CENTER: {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            break;
          }
          case BOTTOM_CENTER: {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            break;
          }
        }
        view.setLayoutParams(lp);

        view.setVisibility(View.VISIBLE);
        if(view.getParent() == null) {
          NativeUIViewBridge.getViewContainer().addView(view);
        }
      }
    });
  }

  /**
   * Hide the target view.
   * 
   * @param objectId
   *        the Android object id
   */
  public static void hide(String objectId) {
    Object targetView = ObjectManager.getInstance().getObject(objectId);
    if(targetView == null || ! (targetView instanceof View)) {
      return;
    }
    final View view = (View) targetView;
    
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        // INVISIBLE keeps the view attached and keeps its space, so a later show only reapplies
        // layout and visibility.
        view.setVisibility(View.INVISIBLE);        
      }
    });
  }
  
  /**
   * Remove the target view.
   * 
   * @param objectId
   *        the Android object id
   */
  public static void remove(String objectId) {
    Object targetView = ObjectManager.getInstance().getObject(objectId);
    if(targetView == null || ! (targetView instanceof View)) {
      return;
    }
    final View view = (View) targetView;
    
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      
      @Override
      public void run() {
        // A view with no parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null) {
          parent.removeView(view);
          // Detaching and dropping the container when it empties makes the next show create and
          // add a new container. Any other parent is left as it is.
          if (parent == viewContainer && parent.getChildCount() == 0) {
            ((ViewGroup) parent.getParent()).removeView(parent);
            viewContainer = null;
          }
        }
      }
    });
  }
}

/*
 * Robolectric tests of how NativeUIViewBridge places, hides and removes a view that Unity refers
 * to by its ObjectManager id. Each test registers a fixed-size TextView on a fresh Activity, then
 * checks the RelativeLayout container that the bridge puts over the activity's content and the
 * layout params it gives the view.
 */
package galnofen.unity.androidbridge.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import galnofen.unity.androidbridge.core.ObjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeUIViewBridgeTest {
  private Activity activity;
  private TextView view;
  private String viewId;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The bridge finds the content view through this static field, so the field must be set before
    // show.
    UnityPlayer.currentActivity = activity;
    view = new TextView(activity);
    view.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
    // Unity passes only this id, and the bridge looks the view up again from it.
    viewId = ObjectManager.getInstance().putObject(view);
  }

  @Test
  public void showAtMarginHideAndRemove() {
    // A margin show takes a left margin of 10 and a bottom margin of 20.
    NativeUIViewBridge.show(viewId, 10, 20);
    RelativeLayout container = (RelativeLayout) view.getParent();
    // The container is added to android.R.id.content itself, so it lies over the activity's own
    // views.
    assertSame(activity.findViewById(android.R.id.content), container.getParent());
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
    // The size set in setUp (120×40) is carried over into the new RelativeLayout.LayoutParams.
    assertEquals(120, lp.width);
    assertEquals(40, lp.height);
    assertEquals(10, lp.leftMargin);
    assertEquals(20, lp.bottomMargin);
    // The margins count from the bottom-left corner, because the view is aligned to the parent's
    // bottom.
    assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    assertEquals(View.VISIBLE, view.getVisibility());

    NativeUIViewBridge.hide(viewId);
    assertEquals(View.INVISIBLE, view.getVisibility());
    // hide only changes visibility and leaves the view in its container.
    assertSame(container, view.getParent());

    NativeUIViewBridge.remove(viewId);
    assertNull(view.getParent());
    // the emptied container is let go: the next show puts a new one over the content
    NativeUIViewBridge.show(viewId, 0, 0);
    // A new container means remove let go of the old, now empty one and did not reuse it.
    assertNotSame(container, view.getParent());
    // Each test ends by taking the view back out.
    NativeUIViewBridge.remove(viewId);
  }

  @Test
  public void showAtPositionSetsItsRules() {
    // TOP_CENTER sets both ALIGN_PARENT_TOP and CENTER_HORIZONTAL.
    NativeUIViewBridge.show(viewId, NativeUIViewBridge.UIPosition.TOP_CENTER);
    int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

    NativeUIViewBridge.show(viewId, NativeUIViewBridge.UIPosition.BOTTOM_CENTER);
    rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    // A second show replaces the earlier rules rather than adding to them, so TOP is cleared (0)
    // once BOTTOM_CENTER is shown.
    assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    NativeUIViewBridge.remove(viewId);
  }

  @Test
  public void idsThatNameNoViewAreIgnored() {
    // This id names an object that is not a View, so the bridge must skip it just like an unknown
    // id.
    String textId = ObjectManager.getInstance().putObject("not a view");
    NativeUIViewBridge.show(textId, 0, 0);
    // None of these calls throws; an id that names nothing or names a non-View is ignored.
    NativeUIViewBridge.show("no such id", NativeUIViewBridge.UIPosition.TOP_CENTER);
    NativeUIViewBridge.hide("no such id");
    NativeUIViewBridge.remove(textId);
    assertNull(ObjectManager.getInstance().getObject("no such id"));
    ViewGroup content = activity.findViewById(android.R.id.content);
    // No container was added, so the skipped calls left no trace in the content view.
    assertEquals(0, content.getChildCount());
  }
}

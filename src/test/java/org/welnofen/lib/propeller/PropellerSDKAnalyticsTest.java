/*
 * Checks that analytics events reach the collection endpoint as form-encoded POST hits that carry
 * the game, user and device fields. It also checks that events are dropped until sending is on and
 * both an analytics id and a stored user analytics id exist. setUp starts a local HttpServer on a
 * free port and points the JVM's HTTP proxy properties at it, so each request the SDK makes lands
 * in hits as "METHOD URI body". nextHit takes one entry and splits it into fields. init clears the
 * singleton through reflection, so each call builds from no instance whatever an earlier test
 * left.
 */
package org.welnofen.lib.propeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The collector's URL is fixed in the code: http.proxyHost and http.proxyPort send its hits to a
 * server on 127.0.0.1 that records them.
 */
@RunWith(RobolectricTestRunner.class)
public class PropellerSDKAnalyticsTest {
  /**
   * Filled on the server's handler thread and drained by the test thread; being a blocking queue
   * lets nextHit wait up to 20 seconds for a hit, and lets a later poll prove that nothing more
   * came.
   */
  private final BlockingQueue<String> hits = new LinkedBlockingQueue<String>();
  private HttpServer collector;
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // Port 0 asks the system for any free port, which is read back from getAddress when the proxy
    // port property is set.
    collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    collector.createContext("/", exchange -> {
      // Requests sent through a plain HTTP proxy carry the absolute URL as their request URI,
      // which is why nextHit compares it with the full collector URL rather than a path.
      try (InputStream body = exchange.getRequestBody()) {
        hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
            + new String(body.readAllBytes(), "UTF-8"));
      }
      // A length of -1 sends headers with no body, and close ends the exchange so the SDK's
      // request can complete.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    collector.start();
    // Only plain http requests follow http.proxyHost, and these properties are JVM-wide, so
    // tearDown must clear them or later tests would route through a stopped server.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(collector.getAddress().getPort()));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    collector.stop(0);
  }

  private static PropellerSDKAnalytics init(String analyticsId) throws Exception {
    Field instance = PropellerSDKAnalytics.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    instance.set(null, null);
    PropellerSDKAnalytics.init("game-1", analyticsId, "Android", "15", "4.0", "unity");
    return PropellerSDKAnalytics.instance();
  }

  private void storeUser(String analyticsId) {
    Bundle user = new Bundle();
    user.putString("analyticsID", analyticsId);
    user.putString("type", "guest");
    user.putString("startDate", "2026-12-01");
    user.putString("age", "30");
    PropellerSDKStorage.storeUserDetails(activity, user);
  }

  private Map<String, String> nextHit() throws Exception {
    String hit = hits.poll(20, TimeUnit.SECONDS);
    assertNotNull("no hit reached the collector", hit);
    // The limit of 3 keeps everything after the URI, spaces included, as the body.
    String[] parts = hit.split(" ", 3);
    assertEquals("POST", parts[0]);
    assertEquals("http://www.google-analytics.com/collect", parts[1]);
    Map<String, String> fields = new HashMap<String, String>();
    for (String pair : parts[2].split("&")) {
      // The limit of 2 keeps any '=' that is part of a value; values are URL-decoded, so '+' and
      // percent escapes come back as plain text.
      String[] keyValue = pair.split("=", 2);
      fields.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
    }
    return fields;
  }

  @Test
  public void eventIsPostedWithTheFieldsOfSend() throws Exception {
    storeUser("user-9");
    PropellerSDKAnalytics analytics = init("UA-TEST-1");
    // Sending must be switched on before an event is posted; the second test shows a fresh
    // instance sends nothing.
    analytics.setSendAnalytics(true);
    analytics.sendOnUiThread(activity, "Game", "launch", "menu", 5L);

    Map<String, String> hit = nextHit();
    assertEquals("1", hit.get("v"));
    assertEquals("UA-TEST-1", hit.get("tid"));
    assertEquals("user-9", hit.get("cid"));
    assertEquals("event", hit.get("t"));
    assertEquals("Game", hit.get("ec"));
    assertEquals("launch", hit.get("ea"));
    assertEquals("menu", hit.get("el"));
    assertEquals("5", hit.get("ev"));
    assertEquals("user-9", hit.get("cd1"));
    assertEquals("game-1", hit.get("cd3"));
    assertEquals("Android", hit.get("cd9"));
    assertEquals("15", hit.get("cd10"));
    assertEquals("4.0", hit.get("cd11"));
    assertEquals("unity", hit.get("cd12"));
    assertEquals("guest", hit.get("cd13"));
    assertEquals("2026-12-01", hit.get("cd14"));
    assertEquals("30", hit.get("cm1"));
    assertNull(hit.get("cd2"));
    // The 17 fields are v, tid, cid, t, ec, ea, el, ev, cd1, cd3, cd9 to cd14 and cm1, so any
    // extra field the SDK adds fails this count.
    assertEquals(17, hit.size());

    // The three-string form is expected to post under category SDK, put the tournament string in
    // cd2, put the match string in both cd4 and cd5, and send no label or value.
    analytics.sendOnUiThread(activity, "enterMatch", "t1", "m1");
    hit = nextHit();
    assertEquals("SDK", hit.get("ec"));
    assertEquals("t1", hit.get("cd2"));
    assertEquals("m1", hit.get("cd4"));
    assertEquals("m1", hit.get("cd5"));
    assertNull(hit.get("el"));
    assertNull(hit.get("ev"));
  }

  @Test
  public void eventsAreDroppedWhileOffOrWithoutAnalyticsIds() throws Exception {
    // An empty analytics id: even with sending on and a user stored, no hit may come of this
    // event.
    PropellerSDKAnalytics analytics = init("");
    analytics.setSendAnalytics(true);
    storeUser("user-9");
    analytics.sendOnUiThread(activity, "no analytics id", null, null);

    analytics = init("UA-TEST-1");
    // A fresh instance, with sending not yet switched on.
    analytics.sendOnUiThread(activity, "sending off", null, null);
    analytics.setSendAnalytics(true);
    // An empty bundle clears the stored user details, so there is no user at all.
    PropellerSDKStorage.storeUserDetails(activity, new Bundle());
    analytics.sendOnUiThread(activity, "no user", null, null);
    // A user whose analyticsID is null.
    storeUser(null);
    analytics.sendOnUiThread(activity, "no user analytics id", null, null);

    storeUser("user-9");
    analytics.sendOnUiThread(activity, "sent", null, null);
    // If any earlier event had been posted it would be taken first and this check would fail; the
    // one-second poll then shows no late hit follows.
    assertEquals("sent", nextHit().get("ea"));
    assertNull(hits.poll(1, TimeUnit.SECONDS));
  }
}

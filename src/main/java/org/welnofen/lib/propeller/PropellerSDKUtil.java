/*
 * Static helpers for the SDK: logging under a single tag, splitting a Uri into a base URL and a
 * path, an AsyncHttpClient whose requests run on a shared cached thread pool, and the app's icon
 * and display size. getBaseUrl and getUrlPath give the two parts that getHttpClient and the
 * requests it runs need.
 */
package org.welnofen.lib.propeller;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PropellerSDKUtil {

  /**
   * Every line the SDK logs uses this tag, so filtering on it shows all of the SDK's output.
   */
  private static final String TAG = "PropellerSDK";

  /**
   * Runs the HTTP requests, off the UI thread.
   */
  private static final ExecutorService HTTP_EXECUTOR = Executors.newCachedThreadPool();

  private PropellerSDKUtil() {
    throw new AssertionError(
        "Cannot instantiate " + this.getClass().getSimpleName());
  }

  public enum LogLevel {
    VERBOSE,
    DEBUG,
    WARN
  }

  public static void log(LogLevel level, String message) {
    log(level, null, message);
  }

  /**
   * VERBOSE messages are written only while verbose logging is enabled.
   */
  public static void log(LogLevel level, Throwable throwable, String message) {
    // Switching on a null level throws a NullPointerException.
    switch (level) {
      case VERBOSE:
        if (PropellerSDKConstant.VERBOSE_LOGGING_ENABLED) {
          // log(level, message) passes a null throwable, and Log then writes the message with no
          // stack trace.
          Log.v(TAG, message, throwable);
        }
        break;
      case DEBUG:
        Log.d(TAG, message, throwable);
        break;
      case WARN:
        Log.w(TAG, message, throwable);
        break;
    }
  }

  /**
   * Example: http://host.example/collect gives http://host.example.
   */
  static String getBaseUrl(Uri uri) {
    return uri.getScheme() + "://" + uri.getEncodedAuthority();
  }

  static String getUrlPath(Uri uri) {
    // The path stays percent-encoded, so /a%20b is returned as it is and not as "/a b".
    return uri.getEncodedPath();
  }

  /**
   * Each request runs on a background thread, with retries, and answers its callback there.
   */
  static AsyncHttpClient getHttpClient(String baseUrl) {
    // The factory makes a new executor for each request, and each executor hands its work to the
    // single shared pool.
    AsyncHttpClient httpClient = new AsyncHttpClient(new AsyncRequestExecutorFactory() {
      @Override
      public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client,
          final AsyncCallback callback) {
        return new AsyncRequestExecutor() {
          @Override
          public void execute(final HttpRequest httpRequest) {
            HTTP_EXECUTOR.execute(new Runnable() {
              @Override
              public void run() {
                try {
                  // tryMany retries up to the maximum set below, and its final response goes to
                  // onComplete on the pool thread.
                  callback.onComplete(client.tryMany(httpRequest));
                } catch (Exception e) {
                  // Any exception reaches onError, including one thrown from onComplete itself, so
                  // a single request can call both methods.
                  callback.onError(e);
                }
              }
            });
          }
        };
      }
    }, baseUrl);
    // These limits are set before the client is returned, so every request it runs uses them.
    httpClient.setConnectionTimeout(PropellerSDKDefault.HTTP_CONNECTION_TIMEOUT);
    httpClient.setReadTimeout(PropellerSDKDefault.HTTP_READ_TIMEOUT);
    httpClient.setMaxRetries(PropellerSDKDefault.HTTP_MAX_RETRIES);
    return httpClient;
  }

  static int getApplicationIconResId(Context context) {
    // The value is 0 when the application declares no icon.
    return context.getApplicationInfo().icon;
  }

  /**
   * The display's width and height in pixels.
   */
  static Point getDisplaySize(Context context) {
    // DisplayMetrics follows the current configuration, so width and height swap when the display
    // rotates.
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
  }

}

package galnofen.unity.androidbridge.core.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ExceptionUtil {

  /**
   * The exception's message and the values of the getters that its own class declares, keyed by
   * property name (getErrorCode gives "errorCode").
   */
  public static Map<String, Object> toMap(Exception exception) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("message", exception.getMessage());
    for (Method method : exception.getClass().getDeclaredMethods()) {
      String name = method.getName();
      if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
          && Modifier.isPublic(method.getModifiers())) {
        try {
          map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4),
              method.invoke(exception));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return map;
  }
}

package galnofen.unity.androidbridge.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the native objects that Unity refers to by id.
 */
public class ObjectManager {
  private static final ObjectManager instance = new ObjectManager();

  private final Map<String, Object> objects = new HashMap<String, Object>();
  private int lastId = 0;

  public static ObjectManager getInstance() {
    return instance;
  }

  /**
   * Keeps the object and returns the id that Unity passes back to reach it.
   */
  public synchronized String putObject(Object object) {
    String objectId = String.valueOf(++lastId);
    objects.put(objectId, object);
    return objectId;
  }

  /**
   * Returns null for an id that names no object.
   */
  public synchronized Object getObject(String objectId) {
    return objects.get(objectId);
  }
}

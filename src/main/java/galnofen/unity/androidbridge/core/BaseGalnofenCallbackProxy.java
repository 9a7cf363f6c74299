package galnofen.unity.androidbridge.core;

/**
 * Base of the proxies that forward native callbacks to Unity. The object group id and the handler
 * class tell Unity which handler gets the callback.
 */
public abstract class BaseGalnofenCallbackProxy {
  private final String objectGroupId;
  private final String handlerClass;

  public BaseGalnofenCallbackProxy(String objectGroupId, String handlerClass) {
    this.objectGroupId = objectGroupId;
    this.handlerClass = handlerClass;
  }

  public String getObjectGroupId() {
    return objectGroupId;
  }

  public String getHandlerClass() {
    return handlerClass;
  }
}

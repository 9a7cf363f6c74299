/*
 * Names the server's API uses. DataField gives the JSON field names of a dynamic data entry, and
 * DataType lists the kinds of value such an entry can hold. Each constant keeps its wire string,
 * and DataType can also be looked up from that string.
 */
package org.welnofen.lib.propeller;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the server's API.
 */
final class WelnofenAPI {

  /**
   * The constructor throws, so the class serves only as a holder of enums.
   */
  private WelnofenAPI() {
    throw new AssertionError(
        "Cannot instantiate " + this.getClass().getSimpleName());
  }

  /**
   * Field names of a dynamic data entry's JSON.
   */
  enum DataField {
    DATA_TYPE("type"),
    DATA_VALUE("value");

    private String mValue;

    private DataField(String value) {
      mValue = value;
    }

    public String value() {
      return mValue;
    }
  }

  enum DataType {
    BOOLEAN("boolean"),
    DECIMAL("decimal"),
    INTEGER("integer"),
    STRING("string"),
    IMAGE("image"),
    VIDEO("video");

    /**
     * An enum's constructor cannot reach its static fields, so the map is filled in the static
     * block, which runs after all constants exist.
     */
    private static Map<String, DataType> mValueEnumMap = new HashMap<String, DataType>();

    static {
      for (DataType dataType : DataType.values()) {
        mValueEnumMap.put(dataType.value(), dataType);
      }
    }

    /**
     * Returns null for an unknown value.
     */
    public static DataType findByValue(String value) {
      // The lookup is exact and case-sensitive: "boolean" gives BOOLEAN, while "Boolean" gives
      // null.
      return mValueEnumMap.get(value);
    }

    private String mValue;

    private DataType(String value) {
      mValue = value;
    }

    public String value() {
      return mValue;
    }
  }

}

/*
 * Serializable holder for an id, a client and a string-to-string data map, with fluent setters for
 * client and data.
 */
package com.weldabex.pairwise.utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UsageAnalytics implements Serializable {

  private String id;
  private String client;
  private Map<String, String> data;

  public UsageAnalytics() {
    // Starts with an empty map, so getData is non-null until setData passes null.
    data = new HashMap<>();
  }

  public String getClient() {
    return client;
  }

  public UsageAnalytics setClient(final String client) {
    this.client = client;
    return this;
  }

  public Map<String, String> getData() {
    return data;
  }

  /**
   * Keeps the caller's map reference itself, so later changes to that map show here.
   */
  public UsageAnalytics setData(final Map<String, String> usage) {
    this.data = usage;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(final String id) {
    this.id = id;
  }
}

package com.obsalio;

/**
 * Gets the web widget's actions for its screen ("close").
 */
public interface WebActionListener {
  void onActionTriggered(String action);
}

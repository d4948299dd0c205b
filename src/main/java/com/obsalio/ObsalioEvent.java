package com.obsalio;

/**
 * Base of every analytics event. The sender wraps the event's own fields with its code and time.
 */
public abstract class ObsalioEvent {

  protected abstract String eventCode();
}

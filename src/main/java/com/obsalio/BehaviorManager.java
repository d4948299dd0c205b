package com.obsalio;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.obsalio.events.ObsalioEventScreenClose;
import com.obsalio.events.ObsalioEventScreenOpen;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Listener of ObsalioLifeCycleManager: keeps the current activity and the foreground state, and
 * reports the screen flow. A page is an activity (by simple name) with its fragment names as view
 * list; it is opened when the activity changes or its fragments change, and closed with its time
 * in page when another activity comes or the app closes (exit flag). Shown screens also go to
 * auto tracking as "activity|fragment" class-name paths.
 */
@Singleton
class BehaviorManager implements ObsalioLifeCycleManager.Listener {

  private final StateManager stateManager;
  private final RequestSender requestSender;
  private String page;
  private String prevPage;
  private List<String> views;
  private List<String> prevViews;
  private long pageStart;

  @Inject
  BehaviorManager(Context context, StateManager stateManager, RequestSender requestSender) {
    this.stateManager = stateManager;
    this.requestSender = requestSender;
  }

  @Override
  public void onOpen() {
    stateManager.setAppOnForeground(true);
    page = null;
    views = null;
  }

  @Override
  public void onClose(List<String> fragmentNames) {
    closePage(true);
    page = null;
    stateManager.setCurrentActivity(null);
    stateManager.setAppOnForeground(false);
  }

  @Override
  public void onForeground() {
    stateManager.setAppOnForeground(true);
  }

  @Override
  public void onBackground() {
    stateManager.setAppOnForeground(false);
  }

  @Override
  public void onActivityChanged(String previousActivityName, Activity activity, List<String> previousFragmentNames) {
    stateManager.setCurrentActivity(activity);
    closePage(false);
    prevPage = page;
    prevViews = views;
    page = activity.getClass().getSimpleName();
    views = null;
    pageStart = SystemClock.elapsedRealtime();
    send(new ObsalioEventScreenOpen(page, prevPage, null, prevViews));
    new AutoTracking().trackView(activity.getClass().getName());
  }

  @Override
  public void onFragmentChanged(Activity activity, List<String> previousFragmentNames) {
    views = stateManager.getCurrentFragments();
    send(new ObsalioEventScreenOpen(page, prevPage, views, previousFragmentNames));
    List<?> fragments = activity instanceof AppCompatActivity
        ? ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()
        : activity.getFragmentManager().getFragments();
    if (!fragments.isEmpty()) {
      Object fragment = fragments.get(fragments.size() - 1);
      new AutoTracking().trackView(activity.getClass().getName() + "|" + fragment.getClass().getName());
    }
  }

  /** The page's close is reported when the next activity comes or the app closes. */
  @Override
  public void onLatestFragmentClosed(Activity activity) {
  }

  private void closePage(boolean exit) {
    if (page != null) {
      double timeInPage = (SystemClock.elapsedRealtime() - pageStart) / 1000d;
      send(new ObsalioEventScreenClose(page, prevPage, views, prevViews, timeInPage, null, exit));
    }
  }

  private void send(ObsalioEvent event) {
    if (stateManager.isScreenFlowEnabled()) {
      requestSender.sendRequestEvent(event);
    }
  }
}

/*
 * Observes taps and text entry in an activity without changing how the activity handles them. On
 * each finger-up, dispatchTouchEvent reports the first clickable, shown view containing the point.
 * checkFocusedEditText is called separately and sends one input event per focused EditText whose
 * entry name passes the filters. Both paths do nothing until setChildList supplies the views, and
 * every override returns the wrapped callback's result.
 */
package com.obsalio;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.obsalio.events.ObsalioEventUIAction;
import com.obsalio.events.tracking.ViewActionType;

import java.util.List;

/**
 * Wraps an activity window's callback: a tap on a clickable view goes to auto tracking, and the
 * focused EditText's text is sent as an input UI action unless a filter names its item. Every
 * callback is passed on to the wrapped one.
 */
class ObsalioWindowCallback implements Window.Callback {

  /**
   * The activity's original callback; every event ends here, and its return value is what the
   * window gets.
   */
  private final Window.Callback wrapped;
  /**
   * Item names to skip for input events, matched with equals against the view's resource entry
   * name. isFiltered iterates the list, so it has to be non-null.
   */
  private final List<UiActionItem> filters;
  /**
   * Sent as the page of each input event; null when the wrapped callback is not an Activity.
   */
  private final String page;
  private List<View> childList;

  ObsalioWindowCallback(Window.Callback wrapped, List<UiActionItem> filters) {
    this.wrapped = wrapped;
    this.filters = filters;
    this.page = wrapped instanceof Activity ? wrapped.getClass().getSimpleName() : null;
  }

  /** Views of the window, children before their parents; null when the activity is gone. */
  void setChildList(List<View> childList) {
    this.childList = childList;
  }

  /**
   * Views that are not EditText, are unfocused, or have no resolvable entry name are skipped. The
   * text is read at call time, so the event carries whatever the field holds when this runs. For
   * example, a focused field with entry name email and text hello sends itemId email and value
   * hello, unless a filter's uiItem is email.
   */
  void checkFocusedEditText() {
    if (childList == null) {
      return;
    }
    for (View view : childList) {
      String item = view instanceof EditText && view.isFocused() ? entryName(view) : null;
      if (item == null || isFiltered(item)) {
        continue;
      }
      ObsalioEventUIAction event = new ObsalioEventUIAction();
      event.setItemId(item);
      event.setValue(((EditText) view).getText().toString());
      event.setActionType(ViewActionType.INPUT.getValue());
      event.setPage(page);
      Obsalio.getObsalioComponent().requestSender().sendRequestEvent(event);
    }
  }

  private boolean isFiltered(String item) {
    for (UiActionItem filter : filters) {
      if (filter.getUiItem().equals(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * getResourceEntryName throws for NO_ID or for an id missing from the resources. That becomes
   * null, so the caller skips the view.
   */
  private static String entryName(View view) {
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (Exception e) {
      return null;
    }
  }

  /** The innermost clickable view under the pointer (the list holds children first). */
  private View touchedView(MotionEvent event) {
    Rect rect = new Rect();
    // The first match wins, so a clickable child inside a clickable layout is reported instead of
    // the layout. getGlobalVisibleRect returns false for views with no visible area, which
    // excludes them.
    for (View view : childList) {
      if (view.isClickable() && view.isShown() && view.getGlobalVisibleRect(rect)
          && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
        return view;
      }
    }
    return null;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Only ACTION_UP counts, so a tap is tracked once rather than on both down and up. Tracking
    // happens before the event is passed on, and the wrapped result is returned whether or not a
    // view matched.
    if (event.getActionMasked() == MotionEvent.ACTION_UP && childList != null) {
      View view = touchedView(event);
      if (view != null) {
        new AutoTracking().trackViewAction(view, ViewActionType.CLICK);
      }
    }
    return wrapped.dispatchTouchEvent(event);
  }

  /**
   * The overrides from here on only forward events. A Window.Callback method left un-overridden
   * here would not reach the wrapped callback.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return wrapped.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchKeyShortcutEvent(KeyEvent event) {
    return wrapped.dispatchKeyShortcutEvent(event);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    return wrapped.dispatchTrackballEvent(event);
  }

  @Override
  public boolean dispatchGenericMotionEvent(MotionEvent event) {
    return wrapped.dispatchGenericMotionEvent(event);
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    return wrapped.dispatchPopulateAccessibilityEvent(event);
  }

  @Override
  public View onCreatePanelView(int featureId) {
    return wrapped.onCreatePanelView(featureId);
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    return wrapped.onCreatePanelMenu(featureId, menu);
  }

  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    return wrapped.onPreparePanel(featureId, view, menu);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return wrapped.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return wrapped.onMenuItemSelected(featureId, item);
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    wrapped.onWindowAttributesChanged(attrs);
  }

  @Override
  public void onContentChanged() {
    wrapped.onContentChanged();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    wrapped.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onAttachedToWindow() {
    wrapped.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow() {
    wrapped.onDetachedFromWindow();
  }

  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    wrapped.onPanelClosed(featureId, menu);
  }

  @Override
  public boolean onSearchRequested() {
    return wrapped.onSearchRequested();
  }

  @Override
  public boolean onSearchRequested(SearchEvent searchEvent) {
    return wrapped.onSearchRequested(searchEvent);
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    return wrapped.onWindowStartingActionMode(callback);
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    return wrapped.onWindowStartingActionMode(callback, type);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    wrapped.onActionModeStarted(mode);
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    wrapped.onActionModeFinished(mode);
  }

  @Override
  public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    wrapped.onProvideKeyboardShortcuts(data, menu, deviceId);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    wrapped.onPointerCaptureChanged(hasCapture);
  }
}

/*
 * View for one in-app message. inflate() fills the layout from the message and wires the taps to
 * the listener. It reports onShown straight away when there is no image URL, or else once the
 * image fetch returns. The owner adds the view to the activity using generateLayoutParams() and
 * removes it in the listener's callbacks.
 */
package com.obsalio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An in-app message's view: title, text and image; a tap opens the message, the close button
 * dismisses it. It tells its listener once it is ready to be shown (after its image has loaded).
 */
@SuppressLint("ViewConstructor")
class InAppMessageView extends FrameLayout {

  interface OnVisibilityChangedListener {
    void onShown(InAppMessageView view, InAppMessage inAppMessage);

    void onDismiss(InAppMessageView view, InAppMessage inAppMessage);

    void onOpen(InAppMessageView view, InAppMessage inAppMessage);
  }

  private final InAppMessage inAppMessage;
  private final ImageFetcher imageFetcher;
  private final OnVisibilityChangedListener listener;
  private final Activity activity;

  InAppMessageView(Context context, InAppMessage inAppMessage, ImageFetcher imageFetcher,
                   OnVisibilityChangedListener listener, Activity activity) {
    super(context);
    this.inAppMessage = inAppMessage;
    this.imageFetcher = imageFetcher;
    this.listener = listener;
    this.activity = activity;
  }

  /**
   * Must run before the view is shown; it attaches the layout to this view and may call onShown
   * before returning.
   */
  InAppMessageView inflate() {
    LayoutInflater.from(getContext()).inflate(R.layout.obsalio_in_app_message, this, true);
    ((TextView) findViewById(R.id.tvInAppTitle)).setText(inAppMessage.getTitle());
    ((TextView) findViewById(R.id.tvInAppText)).setText(inAppMessage.getText());
    // The listener receives this view along with the message, so it can remove the right view and
    // run the message's action.
    findViewById(R.id.llInAppContent).setOnClickListener(v -> listener.onOpen(this, inAppMessage));
    findViewById(R.id.ivInAppClose).setOnClickListener(v -> listener.onDismiss(this, inAppMessage));
    // With no image URL, onShown fires synchronously inside inflate(), so the listener must be
    // ready to handle it before inflate returns.
    if (TextUtils.isEmpty(inAppMessage.getImageUrl())) {
      listener.onShown(this, inAppMessage);
    } else {
      // The ImageFetcher callback runs on a worker thread, so the view update and onShown are
      // posted to the UI thread. A null bitmap clears the image, but the message is still reported
      // as shown.
      imageFetcher.fetch(inAppMessage.getImageUrl(), bitmap -> activity.runOnUiThread(() -> {
        ((ImageView) findViewById(R.id.ivInAppImage)).setImageBitmap(bitmap);
        listener.onShown(this, inAppMessage);
      }));
    }
    // Returns this so construction, inflate and adding to a parent can be chained.
    return this;
  }

  /** Full width, centred in the activity's content. */
  FrameLayout.LayoutParams generateLayoutParams() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER);
  }
}

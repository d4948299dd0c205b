/*
 * Shows in-app messages over the current activity and reports what happens to them. show builds an
 * InAppMessageView and hands it the UIHandler, which implements the view's visibility listener.
 * Its shown, dismiss and open callbacks post add or remove messages to the main thread, send
 * events through requestSender and broadcast the message as JSON within the app. A single-thread
 * scheduler removes a message when its time to live runs out, and the handler holds the one view
 * on screen, which isShown checks.
 */
package com.obsalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
class InAppMessageManager implements InAppMessageProvider {

    private final UIHandler uiHandler;
    private final ActionPerformer actionPerformer;
    private final RequestSender requestSender;
    private final StateManager stateManager;
    /**
     * Single background thread used only for time-to-live removals; its tasks post back to the
     * main thread.
     */
    private final ScheduledExecutorService scheduler;
    private final ImageFetcher imageFetcher;
    private final Gson gson;

    @Inject
    InAppMessageManager(ActionPerformer actionPerformer,
                        RequestSender requestSender,
                        StateManager stateManager,
                        ImageFetcher imageFetcher,
                        @Named("gson") Gson gson) {
        this.actionPerformer = actionPerformer;
        this.requestSender = requestSender;
        this.stateManager = stateManager;
        this.imageFetcher = imageFetcher;
        // Bound to the main looper so that views are added and removed on the UI thread.
        this.uiHandler = new UIHandler(Looper.getMainLooper());
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.gson = gson;
    }

    @Override
    public void show(@NonNull Context context, @NonNull InAppMessage inAppObject) {
        // With no current activity there is nothing to attach to, so the message is dropped.
        if (stateManager.getCurrentActivity() == null) {
            return;
        }

        stateManager.removeInAppMessage();
        new InAppMessageView(context, inAppObject, imageFetcher, uiHandler, stateManager.getCurrentActivity()).inflate();
    }

    @Override
    public boolean isShown() {
        // False before any message is shown, and again once removeView has cleared the view.
        if (uiHandler.getInAppMessageView() == null) return false;

        return uiHandler.getInAppMessageView().isShown();
    }

    /**
     * Holds the view on screen and its pending removal, and is shared by every message shown; view
     * changes run on the main looper, while call runs on the scheduler thread.
     */
    class UIHandler extends Handler implements InAppMessageView.OnVisibilityChangedListener, Callable<InAppMessageView> {

        private static final int ADD_VIEW = 0;
        private static final int REMOVE_VIEW = 1;

        private InAppMessageView inAppMessageView;
        /**
         * Pending time-to-live removal for the most recently shown message.
         */
        private ScheduledFuture<InAppMessageView> removal;

        UIHandler(Looper looper) {
            super(looper);
        }

        InAppMessageView getInAppMessageView() {
            return inAppMessageView;
        }

        void setInAppMessageView(InAppMessageView inAppMessageView) {
            this.inAppMessageView = inAppMessageView;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Unknown message codes are ignored.
            switch (message.what) {
                case ADD_VIEW: {
                    addView();
                    break;
                }
                case REMOVE_VIEW: {
                    removeView();
                    break;
                }
            }
        }

        @Override
        public void onShown(InAppMessageView view, InAppMessage inAppMessage) {
            setInAppMessageView(view);
            sendEmptyMessage(ADD_VIEW);

            // An earlier message's pending removal is cancelled, so it can't remove this one. A
            // message without a time to live stays until it is dismissed or opened.
            if (removal != null) removal.cancel(false);
            if (null != inAppMessage.getTimeToLive()) {
                // Time to live is in seconds; a value of 30 makes call post REMOVE_VIEW 30 s after
                // the message is shown.
                removal = scheduler.schedule(this, inAppMessage.getTimeToLive(), TimeUnit.SECONDS);
            }
            // Messages without an id are still shown and broadcast, but send no events.
            if (!TextUtils.isEmpty(inAppMessage.getId())) {
                stateManager.updatePushIdAndPushInstanceId(inAppMessage.getId(), inAppMessage.getInstanceId());
                requestSender.sendRequestEvent(new EventPopupShown(inAppMessage.getId(), inAppMessage.getInstanceId()));
            }
            sendActionBroadcast(view.getContext(), "com.obsalio.inapp.intent.SHOWN", inAppMessage);
        }

        @Override
        public void onDismiss(InAppMessageView view, InAppMessage inAppMessage) {
            setInAppMessageView(view);
            sendEmptyMessage(REMOVE_VIEW);
            if (!TextUtils.isEmpty(inAppMessage.getId())) {
                requestSender.sendRequestEvent(new EventPopupDismiss(inAppMessage.getId(), inAppMessage.getInstanceId()));
            }
            sendActionBroadcast(view.getContext(), "com.obsalio.inapp.intent.DISMISSED", inAppMessage);
        }

        @Override
        public void onOpen(InAppMessageView view, InAppMessage inAppMessage) {
            setInAppMessageView(view);
            sendEmptyMessage(REMOVE_VIEW);
            actionPerformer.performAction(view.getContext(), inAppMessage.getAction());
            if (!TextUtils.isEmpty(inAppMessage.getId())) {
                requestSender.sendRequestEvent(new EventPushOpen(inAppMessage.getId()));
            }
            sendActionBroadcast(view.getContext(), "com.obsalio.inapp.intent.OPENED", inAppMessage);
        }

        @Override
        public InAppMessageView call() throws Exception {
            sendEmptyMessage(REMOVE_VIEW);
            return inAppMessageView;
        }

        private void addView() {
            try {
                // Any failure, such as a missing activity, is logged and the view is not added.
                View view = stateManager.getCurrentActivity().findViewById(android.R.id.content);
                if (view instanceof ViewGroup) {
                    // Tagging the view with its activity lets removeView detach it from that
                    // activity even after the current activity changes.
                    inAppMessageView.setTag(stateManager.getCurrentActivity());
                    ((ViewGroup) view).addView(inAppMessageView, inAppMessageView.generateLayoutParams());
                }
            } catch (Exception e) {
                Obsalio.logger().d("Add InAppMessageView failed.");
            }
        }

        private void removeView() {
            try {
                View view = ((Activity) inAppMessageView.getTag()).findViewById(android.R.id.content);
                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).removeView(inAppMessageView);
                    // Clearing the field is what makes isShown report false.
                    inAppMessageView = null;
                }
            } catch (Exception e) {
                Obsalio.logger().d("Remove InAppMessageView failed.");
            }
        }

        private void sendActionBroadcast(Context context, String action, InAppMessage inAppMessage) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(action);
            intent.putExtra("inappmsgkey", gson.toJson(inAppMessage));
            intent.putExtras(bundle);
            // Limiting the broadcast to this app's package keeps the message JSON away from other
            // apps.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}

/*
 * Obtains a Firebase instance-id token and passes it, with the configured sender id, to
 * PushManager. registerToken needs the static Obsalio component, then uses the secondary Firebase
 * app held by StateManager if there is one, otherwise the default app. The token arrives later in
 * an OnCompleteListener. Failures go to the logger and to RequestSender as ObsalioLogEvent records
 * tagged "token", and never reach PushManager.
 */
package com.obsalio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The component wraps this class's factory in DoubleCheck, so one registrar is built per
 * component.
 */
@Singleton
class FirebaseTokenRegistrar implements NMTokenRegistrar {
    StateManager stateManager;
    PushManager pushManager;
    RequestSender requestSender;

    @Inject
    FirebaseTokenRegistrar(StateManager stateManager, PushManager pushManager, RequestSender requestSender) {
        this.stateManager = stateManager;
        this.pushManager = pushManager;
        this.requestSender = requestSender;
    }

    /**
     * Fetches the current push token asynchronously and passes it to PushManager along with the
     * configured sender id. It returns early and does nothing until Obsalio.init() has created the
     * component.
     */
    @Override
    public void registerToken(final Context context, Intent intent) {

        //injects dependencies into this registrar
        ObsalioDaggerComponent component = Obsalio.getObsalioComponent();
        if (component == null) {
            Obsalio.logger().d("Obsalio component is null.\n Call Obsalio.init() at your application class!");
            return;
        }
        // The component's inject for this type sets no fields, so stateManager, pushManager and
        // requestSender are the values given to the constructor.
        component.inject(this);

        if (stateManager.getSecondaryFirebaseApp() != null) {
            // Returns without a request or a log event when no instance is found for the secondary
            // app.
            if(FirebaseInstanceId.getInstance(stateManager.getSecondaryFirebaseApp()) == null){
                return;
            }
            FirebaseInstanceId.getInstance(stateManager.getSecondaryFirebaseApp()).getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Obsalio.logger().d("FirebaseTokenRegistrar - registerToken - Firebase Token for secondary app cannot be retrieved", task.getException());
                                requestSender.sendRequestEvent(new ObsalioLogEvent("token", "FirebaseTokenRegistrar - registerToken - " +
                                        "Firebase Token for secondary app cannot be retrieved" + " Task is not successful"));
                                return;
                            }
                            // The listener runs after registerToken has returned, which is why
                            // context is final. getResult() is read only once isSuccessful() has
                            // passed.
                            String token = task.getResult().getToken();

                            // The sender id is read when the token arrives, not when the request
                            // was started.
                            String senderId = stateManager.getPushSenderId();
                            pushManager.handlePushToken(context,senderId,token);
                        }
                    });
        } else {
            // For the default app, FirebaseInstanceId.getInstance() throws IllegalStateException
            // when no default FirebaseApp is initialized. That case is reported as a log event
            // carrying the exception message.
            try {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                if (!task.isSuccessful()) {
                                    requestSender.sendRequestEvent(new ObsalioLogEvent("token", "FirebaseTokenRegistrar - registerToken - " +
                                            "Firebase Token cannot be retrieved" + " Task is not successful"));
                                    Obsalio.logger().d("FirebaseTokenRegistrar - registerToken - Firebase Token cannot be retrieved", task.getException());
                                    return;
                                }

                                String token = task.getResult().getToken();
                                String senderId = stateManager.getPushSenderId();
                                pushManager.handlePushToken(context,senderId,token);
                            }
                        });
            } catch (IllegalStateException e) {
                requestSender.sendRequestEvent(new ObsalioLogEvent("token", "FirebaseTokenRegistrar - registerToken" +
                        " - Firebase token cannot be retrieved. Reason :: "+ e.getLocalizedMessage()));
            }
        }
    }
}

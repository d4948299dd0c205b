/*
 * Declares the accessors other SDK classes call on the built graph, as the receivers do with
 * Obsalio.getObsalioComponent().logger(). A Singleton-scoped binding returns one instance per
 * component.
 */
package com.obsalio;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The SDK's object graph (Dagger generates DaggerObsalioDaggerComponent from it).
 */
@Singleton
@Component(modules = ObsalioDaggerModule.class)
public interface ObsalioDaggerComponent {

  Context context();

  Obsalio obsalio();

  StateManager stateManager();

  ObsalioLogger logger();

  RequestSender requestSender();

  Storage storage();

  PushManager pushManager();

  NotificationHelper notificationHelper();

  CarouselBuilder carouselBuilder();

  ObsalioLifeCycleManager lifeCycleManager();
}

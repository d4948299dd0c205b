package com.obsalio;

/**
 * Base of the SDK's Gson models.
 */
public abstract class BaseModel {
}

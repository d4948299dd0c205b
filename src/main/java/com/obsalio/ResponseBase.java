package com.obsalio;

/**
 * Base of the server's replies, parsed into the class a request names.
 */
public class ResponseBase {
}

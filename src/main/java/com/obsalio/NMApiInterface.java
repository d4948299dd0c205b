package com.obsalio;

import com.google.gson.JsonElement;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The server's one call form: a JSON body POSTed to a path under the base URL (string resource
 * obsalio_base_url). Events go to "/event/send" as {"code", "time", "data": event fields}; a request
 * goes to its own path() with its fields and its type in the X-Request-Type header. Every
 * call carries the host's api key in the X-Api-Key header (added by the client).
 */
interface NMApiInterface {

  String EVENT_PATH = "/event/send";

  @POST
  Call<ResponseBody> post(@Url String path, @Header("X-Request-Type") Integer requestType, @Body JsonElement body);
}

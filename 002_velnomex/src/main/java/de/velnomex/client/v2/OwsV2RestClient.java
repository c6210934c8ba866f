/*
 * Declares the token, logout and file transfer calls of the newer API for Retrofit. Token and
 * logout calls post form-encoded fields to a per-tenant OpenID Connect realm path built from
 * tenantId. Upload and download take a full URL instead of a path.
 */
package de.velnomex.client.v2;

import de.velnomex.model.v2.AuthenticateResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface OwsV2RestClient
{
	@POST("/auth/realms/tenant-{tenantID}/protocol/openid-connect/token")
	@FormUrlEncoded
	Call<AuthenticateResponse> authenticate(@Path("tenantID") String tenantId,
	                                        @Field("client_id") String clientId,
	                                        @Field("scope") String scope,
	                                        @Field("client_secret") String clientSecrets,
	                                        @Field("grant_type") String grantType,
	                                        @Field("username") String username,
	                                        @Field("password") String password);

	/**
	 * Shares the token endpoint with authenticate. The server tells the two calls apart by the
	 * grant_type value the caller passes, and this call sends refresh_token instead of username
	 * and password.
	 */
	@POST("/auth/realms/tenant-{tenantID}/protocol/openid-connect/token")
	@FormUrlEncoded
	Call<AuthenticateResponse> refreshToken(@Path("tenantID") String tenantId,
	                                        @Field("client_id") String clientId,
	                                        @Field("client_secret") String clientSecrets,
	                                        @Field("grant_type") String grantType,
	                                        @Field("refresh_token") String refreshToken);

	@POST("/auth/realms/tenant-{tenantID}/protocol/openid-connect/logout")
	@FormUrlEncoded
	Call<Void> logout(@Path("tenantID") String tenantId,
	                  @Field("client_id") String clientId,
	                  @Field("client_secret") String clientSecrets,
	                  @Field("refresh_token") String refreshToken);

	@PUT
	Call<Void> upload(@Url String uploadUrl, @Body RequestBody requestBody);

	/**
	 * Returns the raw ResponseBody, which the caller has to close after reading.
	 */
	@GET
	Call<ResponseBody> download(@Url String downloadUrl);
}

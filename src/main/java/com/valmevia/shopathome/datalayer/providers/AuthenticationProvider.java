/*
 * Handles account sign-in, sign-up, sign-out, password reset and linking or unlinking of social
 * logins, talking to the backend through ServiceHelper and to the Facebook and Google sign-in
 * SDKs. Social login has two steps: the SDK yields a token, and socialAuthentication posts that
 * token to the backend, with results reaching callers through NetworkLoadableTypedCompletable
 * listeners. Google calls need a short-lived GoogleApiClient built by initializeGoogleApiClient,
 * which runs a callback once connected and then tears itself down through destroyGoogleApiClient.
 * Both SDKs answer through the hosting activity's onActivityResult, which must forward to
 * processSocialAuthActivityResult; the static fields hold the Google listener and the Facebook
 * CallbackManager between launching a login and that call.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.TypedRunnable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.SocialAuthenticationResponse;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.objects.ValueBox;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class AuthenticationProvider
{
	/**
	 * Provider codes are sent to the backend as the "type" field and as the last path segment when
	 * disconnecting (Google gives ".../2"); the name lookups treat any code other than 1 or 2 as
	 * the site's own provider.
	 */
	public static final int PROVIDER_FACEBOOK = 1;
	public static final int PROVIDER_GOOGLE = 2;
	public static final int PROVIDER_SHOPATHOME = 5;

	/**
	 * Carries the Google caller's listener from loginToGoogle, which sets it just before launching
	 * the sign-in intent, to processSocialAuthActivityResult, which clears it; a second Google
	 * login started before the result arrives replaces the first listener.
	 */
	private static NetworkLoadableTypedCompletable<SocialAuthenticationEvent> googleAuthenticationListener;
	/**
	 * Shared by loginToFacebook, which always replaces it with a fresh manager, and
	 * processSocialAuthActivityResult, which reuses it or creates one if none exists yet.
	 */
	private static CallbackManager facebookCallbackManager;

	/**
	 * Undoes a client built by initializeGoogleApiClient: releases any listeners held in the
	 * boxes, disconnects, ends auto-management and sets each box to null after its object is
	 * released.
	 */
	private static void destroyGoogleApiClient(Context context, ValueBox<GoogleApiClient> googleApiClient, ValueBox<GoogleApiClient.ConnectionCallbacks> connectionCallbacks, ValueBox<GoogleApiClient.OnConnectionFailedListener> onConnectionFailedListener)
	{
		if (googleApiClient.hasValue())
		{
			if (connectionCallbacks.hasValue())
			{
				googleApiClient.getValue().unregisterConnectionCallbacks(connectionCallbacks.getValue());
				connectionCallbacks.setValue(null);
			}

			if (onConnectionFailedListener.hasValue())
			{
				googleApiClient.getValue().unregisterConnectionFailedListener(onConnectionFailedListener.getValue());
				onConnectionFailedListener.setValue(null);
			}

			// Only a connected client is disconnected, because this also runs from the
			// connection-failed path, where the client never connected.
			if (googleApiClient.getValue().isConnected())
			{
				googleApiClient.getValue().disconnect();
			}

			// stopAutoManage needs the FragmentActivity given to enableAutoManage; releasing it
			// lets a later initializeGoogleApiClient call on the same activity register a new
			// auto-managed client.
			if (context instanceof FragmentActivity)
			{
				googleApiClient.getValue().stopAutoManage((FragmentActivity) context);
			}

			googleApiClient.setValue(null);
		}
	}

	/**
	 * Sends DELETE to the social-provider endpoint with the provider code appended and reports
	 * true when the server returns a positive integer. For Google it then builds a client and
	 * revokes the app's Google access, which needs the context to be a FragmentActivity.
	 */
	public static void disconnectSocialProvider(final Context context, final int provider, final NetworkLoadableTypedCompletable<Boolean> listener)
	{
		ServiceHelper.http(
			context,
			context.getString(R.string.url_services_base) + context.getString(R.string.url_api_social_provider) + "/" + provider,
			"DELETE",
			null,
			Utilities.getCustomHeaderMap(context),
			Integer.class,
			true,
			new BasicHttpRequestListener<Integer>()
			{
				@Override
				public void onGoingToNetwork()
				{
					if (listener != null)
					{
						listener.onGoingToNetwork();
					}
				}

				@Override
				protected void onRequestComplete(int statusCode, Integer result)
				{
					if (listener == null)
					{
						return;
					}

					// A missing body or a value of 0 or less counts as failure: 1 gives true, 0
					// gives false.
					boolean resultSuccess = result != null && result > 0;

					listener.onComplete(resultSuccess);

					// Revocation is reached only when a listener was supplied, since the method
					// returns earlier otherwise, and it runs after the listener has already been
					// told of success.
					if(resultSuccess && provider == PROVIDER_GOOGLE && context instanceof FragmentActivity)
					{
						initializeGoogleApiClient((FragmentActivity) context, new TypedRunnable<GoogleApiClient>()
						{
							@Override
							public void run(GoogleApiClient obj)
							{
								Auth.GoogleSignInApi.revokeAccess(obj);
							}
						});
					}
				}
			});
	}

	/**
	 * Posts the trimmed email to the secure site's forgot-password endpoint and passes the
	 * server's Boolean straight to the listener.
	 */
	public static void forgotPassword(Context context, String emailAddress, final NetworkLoadableTypedCompletable<Boolean> listener)
	{
		Map<String, Object> contentData = new HashMap<>();

		// emailAddress must not be null, since it is trimmed before sending.
		contentData.put("emailAddress", emailAddress.trim());

		ServiceHelper.httpPost(
			context,
			"https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_forgot_password),
			contentData,
			Utilities.getCustomHeaderMap(context),
			Boolean.class,
			new BasicHttpRequestListener<Boolean>()
			{
				@Override
				public void onGoingToNetwork()
				{
					if (listener != null)
					{
						listener.onGoingToNetwork();
					}
				}

				@Override
				protected void onRequestComplete(int statusCode, Boolean result)
				{
					if (listener != null)
					{
						listener.onComplete(result);
					}
				}
			});
	}

	/**
	 * With createNew true, null is passed as the current value so the delegate's factory supplies
	 * a new manager; with false the existing field is offered first. The result is stored in the
	 * static field in both cases.
	 */
	private static CallbackManager getFacebookCallbackManager(boolean createNew)
	{
		facebookCallbackManager = ObjectHelper.ensureObjectValue(createNew ? null : facebookCallbackManager, new ObjectHelper.EnsureObjectValueDelegate<CallbackManager>()
		{
			@Override
			public CallbackManager getObjectDefaultValue()
			{
				return CallbackManager.Factory.create();
			}
		});

		return facebookCallbackManager;
	}

	/**
	 * Maps 1 to the Facebook label, 2 to the Google label and every other code, including 5, to
	 * the site's own label.
	 */
	public static String getProviderFriendlyName(@NonNull Context context, int provider)
	{
		return
			context.getString
			(
				provider == PROVIDER_FACEBOOK ? R.string.label_social_provider_facebook :
					provider == PROVIDER_GOOGLE ? R.string.label_social_provider_google :
						R.string.label_social_provider_shopathome
			);
	}

	/**
	 * Builds a Google client asking for the email and an ID token for the configured web client
	 * ID, auto-managed by the activity so it connects with the activity's lifecycle.
	 */
	private static void initializeGoogleApiClient(@NonNull final FragmentActivity fragmentActivity, @Nullable final TypedRunnable<GoogleApiClient> connectedCallback)
	{
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestEmail()
			.requestIdToken(fragmentActivity.getString(R.string.google_web_app_client_id))
			.build();

		GoogleApiClient.Builder builder =
			new GoogleApiClient.Builder(fragmentActivity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addApi(Auth.CREDENTIALS_API)
				.enableAutoManage(fragmentActivity, new GoogleApiClient.OnConnectionFailedListener()
				{
					@Override
					public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
					{

					}
				});

		// The box exists before build() so the anonymous callbacks, which can only capture
		// effectively final locals, can reach the client assigned to it afterwards.
		final ValueBox<GoogleApiClient> googleApiClient = new ValueBox<>();

		// Without a callback no teardown listeners are registered, so the client stays connected
		// under the activity's auto-management.
		if(connectedCallback != null)
		{
			final ValueBox<GoogleApiClient.ConnectionCallbacks> connectionCallbacks = new ValueBox<>();
			final ValueBox<GoogleApiClient.OnConnectionFailedListener> onConnectionFailedListener = new ValueBox<>();

			builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
			{
				@Override
				public void onConnected(@Nullable Bundle bundle)
				{
					// The callback gets the connected client once, and the client is destroyed as
					// soon as the callback returns, so callback work must be issued from inside
					// run.
					if (googleApiClient.hasValue())
					{
						connectedCallback.run(googleApiClient.getValue());
					}

					destroyGoogleApiClient(fragmentActivity, googleApiClient, connectionCallbacks, onConnectionFailedListener);
				}

				@Override
				public void onConnectionSuspended(int i)
				{
					destroyGoogleApiClient(fragmentActivity, googleApiClient, connectionCallbacks, onConnectionFailedListener);
				}
			});

			builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
			{
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
				{
					destroyGoogleApiClient(fragmentActivity, googleApiClient, connectionCallbacks, onConnectionFailedListener);
				}
			});
		}

		// Filling the box here is what lets onConnected find the client and pass it to the
		// callback.
		googleApiClient.setValue(builder.build());
	}

	/**
	 * A current customer id above zero means signed in; zero or a negative id means signed out.
	 */
	public static boolean isAuthenticated(Context context)
	{
		return CustomerProvider.getCurrentCustomerId(context) > 0;
	}

	/**
	 * Starts a fresh login: the Facebook login dialog is always opened.
	 */
	public static void loginToFacebook(Activity activity, final NetworkLoadableTypedCompletable<SocialAuthenticationEvent> listener)
	{
		loginToFacebook(activity, false, listener);
	}

	/**
	 * Ends any prior Facebook session, then registers a callback on a new CallbackManager; a
	 * successful login's access token goes to socialAuthentication, and an error is reported to
	 * the listener as an invalid Facebook event. With alreadyLoggedIn true only the callback is
	 * registered and no login dialog is opened.
	 */
	public static void loginToFacebook(final Activity activity, boolean alreadyLoggedIn, final NetworkLoadableTypedCompletable<SocialAuthenticationEvent> listener)
	{
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().registerCallback(
			getFacebookCallbackManager(true),
			new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					socialAuthentication(activity, PROVIDER_FACEBOOK, loginResult.getAccessToken().getToken(), listener);
				}

				@Override
				public void onCancel()
				{

				}

				@Override
				public void onError(FacebookException exception)
				{
					listener.onComplete(new SocialAuthenticationEvent().setProvider(PROVIDER_FACEBOOK).setStatus(SocialAuthenticationEvent.STATUS_INVALID));
				}
			});

		if(!alreadyLoggedIn)
		{
			// Only the "email" read permission is requested.
			LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("email"));
		}

	}

	/**
	 * Once the client connects, signs out any previous Google account, stores the listener and
	 * launches the sign-in intent under the request code from resources; the activity must forward
	 * the result to processSocialAuthActivityResult.
	 */
	public static void loginToGoogle(final FragmentActivity fragmentActivity, final NetworkLoadableTypedCompletable<SocialAuthenticationEvent> listener)
	{
		initializeGoogleApiClient(fragmentActivity, new TypedRunnable<GoogleApiClient>()
		{
			@Override
			public void run(GoogleApiClient obj)
			{
				// Signing out first drops the previously chosen Google account from this client
				// before the sign-in intent is built.
				Auth.GoogleSignInApi.signOut(obj);

				googleAuthenticationListener = listener;

				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obj);
				fragmentActivity.startActivityForResult(signInIntent, fragmentActivity.getResources().getInteger(R.integer.RequestCode_GoogleSignIn));
			}
		});
	}

	/**
	 * For the Google request code, unpacks the sign-in result and, on success, posts the account's
	 * ID token to the backend with the stored listener. Every result, Google or not, is then
	 * handed to the Facebook callback manager.
	 */
	public static void processSocialAuthActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
		if (requestCode == context.getResources().getInteger(R.integer.RequestCode_GoogleSignIn))
		{
			GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			if (googleSignInResult.isSuccess())
			{
				socialAuthentication(context, PROVIDER_GOOGLE, googleSignInResult.getSignInAccount().getIdToken(), googleAuthenticationListener);
			}

			// Cleared whether or not sign-in succeeded; socialAuthentication already holds the
			// listener as a parameter, so a pending request still reports to it.
			googleAuthenticationListener = null;
		}

		// Passing false keeps the manager registered by loginToFacebook, so its callback receives
		// this result.
		AuthenticationProvider.getFacebookCallbackManager(false).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the trimmed email and password to the secure sign-in endpoint; tagging the shared
	 * listener SignInAuto makes a success log as sign-in without the welcome notification.
	 */
	public static void signInToShopAtHome(final Context context, String emailAddress, String password, final ShopAtHomeSignInSignUpListener shopAtHomeSignInSignUpListener)
	{
		Map<String, Object> contentData = new HashMap<>();

		contentData.put("emailaddress", emailAddress.trim());
		contentData.put("password", password.trim());

		ServiceHelper.httpPost(
			context,
			"https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_account_sign_in),
			contentData,
			Utilities.getCustomHeaderMap(context),
			ApiStatusResponse.class,
			new ShopAtHomeSignInSignUpHttpRequestListener(context, shopAtHomeSignInSignUpListener, SignInSignUpType.SignInAuto));
	}

	/**
	 * Requests the sign-out URL on the non-secure site base, then, whatever the status code, logs
	 * out of Facebook, signs out of Google when the context is a FragmentActivity, clears all
	 * cookies, calls completable and logs a sign-out event.
	 */
	public static void signOut(final Context context, final Completable completable)
	{
		ServiceHelper.httpGet(
			context,
			"https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_account_sign_out),
			Utilities.getCustomHeaderMap(context),
			Void.class,
			false,
			new BasicHttpRequestListener<Void>()
			{
				@Override
				protected void onRequestComplete(int statusCode, Void result)
				{
					LoginManager.getInstance().logOut();

					if (context instanceof FragmentActivity)
					{
						initializeGoogleApiClient((FragmentActivity) context, new TypedRunnable<GoogleApiClient>()
						{
							@Override
							public void run(GoogleApiClient obj)
							{
								Auth.GoogleSignInApi.signOut(obj);
							}
						});
					}

					// Cookies are cleared before completable runs, so the caller continues without
					// the server session.
					ServiceHelper.clearAllCookies();

					if (completable != null)
					{
						completable.onComplete();
					}

					LoggingProvider.logEvent(
						context,
						new LoggingData()
							.setTitle(context.getString(R.string.EventName_Sign_Out))
							.setPageCode(context.getResources().getInteger(R.integer.PageCode_SignOut))
							.addEventData
								(
									context.getString(R.string.EventProperty_Action),
									context.getString(R.string.EventName_Sign_Out)
								)
					);
				}
			});
	}

	/**
	 * Sends trimmed email, password and confirmation plus optIn as the string "true" or "false";
	 * tagging SignUpAuto makes a success log as sign-up and trigger the welcome notification.
	 */
	public static void signUpWithShopAtHome(final Context context, String emailAddress, String password, String confirmPassword, boolean optIn, final ShopAtHomeSignInSignUpListener shopAtHomeSignInSignUpListener)
	{
		Map<String, Object> contentData = new HashMap<>();

		contentData.put("emailaddress", emailAddress.trim());
		contentData.put("password", password.trim());
		contentData.put("confirmpassword", confirmPassword.trim());
		contentData.put("optin", optIn ? "true" : "false");

		ServiceHelper.httpPost(
			context,
			"https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_account_sign_up),
			contentData,
			Utilities.getCustomHeaderMap(context),
			ApiStatusResponse.class,
			new ShopAtHomeSignInSignUpHttpRequestListener(context, shopAtHomeSignInSignUpListener, SignInSignUpType.SignUpAuto));
	}

	/**
	 * Passes empty email and password, which the whitespace checks then leave out of the request
	 * body.
	 */
	private static void socialAuthentication(Context context, int provider, String token, final NetworkLoadableTypedCompletable<SocialAuthenticationEvent> listener)
	{
		socialAuthentication(context, provider, token, "", "", listener);
	}

	/**
	 * Posts the provider code and token, adding email and password only when they are not blank.
	 * The response is turned into a SocialAuthenticationEvent using the status code, provider and
	 * token, handed to the listener, and logged when it succeeds.
	 */
	public static void socialAuthentication(Context context, final int provider, final String token, String email, String password, final NetworkLoadableTypedCompletable<SocialAuthenticationEvent> listener)
	{
		Map<String, Object> contentData = new HashMap<>();

		// Concatenating with "" turns the code into text, so Google is sent as "2".
		contentData.put("type", provider + "");
		contentData.put("token", token);

		if (!TextHelper.isNullOrWhitespace(email))
		{
			contentData.put("emailAddress", email);
		}

		if (!TextHelper.isNullOrWhitespace(password))
		{
			contentData.put("password", password);
		}

		ServiceHelper.httpPost(
			context,
			context.getString(R.string.url_services_base) + context.getString(R.string.url_api_social_authentication),
			contentData,
			Utilities.getCustomHeaderMap(context),
			SocialAuthenticationResponse.class,
			new BasicHttpRequestListener<SocialAuthenticationResponse>()
			{
				@Override
				public void onGoingToNetwork()
				{
					if (listener != null)
					{
						listener.onGoingToNetwork();
					}
				}

				@Override
				protected void onRequestComplete(int statusCode, SocialAuthenticationResponse response)
				{
					SocialAuthenticationEvent event =
						response.getAuthenticationEvent(
							statusCode,
							provider,
							token);

					if (listener != null)
					{
						listener.onComplete(event);
					}

					// Only a success is logged.
					if (event.getStatus() == SocialAuthenticationEvent.STATUS_SUCCESS)
					{
						// The provider value follows the same mapping as getProviderFriendlyName:
						// 1 gives Facebook, 2 gives Google and anything else the site's own value.
						LoggingProvider
							.logEvent
								(
									context,
									new LoggingData()
										.setTitle(context.getString(R.string.EventName_Authentication))
										.addEventData(context.getString(R.string.EventProperty_Type), context.getString(R.string.EventValue_Sign_Up))
										.addEventData(context.getString(R.string.EventProperty_Social), true)
										.addEventData
											(
												context.getString(R.string.EventProperty_Provider),
												context.getString
													(
														provider == PROVIDER_FACEBOOK ? R.string.EventValue_Provider_Facebook :
															provider == PROVIDER_GOOGLE ? R.string.EventValue_Provider_Google :
																R.string.EventValue_Provider_ShopAtHome
													)
											)
								);
					}
				}
			});
	}

	@SuppressWarnings("WeakerAccess")
	public interface ShopAtHomeSignInSignUpListener
	{
		void onFailure(String[] errorMessages);

		void onSuccess();
	}

	/**
	 * Shared response handler for email sign-in and sign-up; signInSignUpType decides which label
	 * the log event gets and whether the welcome notification fires.
	 */
	private static class ShopAtHomeSignInSignUpHttpRequestListener extends BasicHttpRequestListener<ApiStatusResponse>
	{
		private final Context context;
		private final ShopAtHomeSignInSignUpListener shopAtHomeSignInSignUpListener;
		private SignInSignUpType signInSignUpType = null;

		ShopAtHomeSignInSignUpHttpRequestListener(Context context, ShopAtHomeSignInSignUpListener shopAtHomeSignInSignUpListener, SignInSignUpType signInSignUpType)
		{
			this.context = context;
			this.shopAtHomeSignInSignUpListener = shopAtHomeSignInSignUpListener;
			this.signInSignUpType = signInSignUpType;
		}

		@Override
		protected void onRequestComplete(int statusCode, ApiStatusResponse response)
		{
			// Success needs HTTP 200, a body and a true status; for example 200 with status false
			// goes to onFailure with the server's errors.
			if (statusCode == 200 && response != null && response.getStatus())
			{
				if (shopAtHomeSignInSignUpListener != null)
				{
					shopAtHomeSignInSignUpListener.onSuccess();

					// Triggered only when a listener is present, because it sits inside the
					// listener check, and only after onSuccess has run.
					triggerNotificationOptInWelcome();
				}

				LoggingProvider.logEvent
					(
						context,
						new LoggingData()
							.setTitle(context.getString(R.string.EventName_Authentication))
							.addEventData
								(
									context.getString(R.string.EventProperty_Type),
									signInSignUpType == SignInSignUpType.SignUpAuto ||
									signInSignUpType == SignInSignUpType.SignUpActivityExplicit ||
									signInSignUpType == SignInSignUpType.SignUpDialogExplicit ?
										context.getString(R.string.EventValue_Sign_Up) :
										context.getString(R.string.EventValue_Sign_In)
								)
							.addEventData(context.getString(R.string.EventProperty_Social), false)
							.addEventData(context.getString(R.string.EventProperty_Provider), context.getString(R.string.EventValue_Provider_ShopAtHome))
					);
			}
			else if (shopAtHomeSignInSignUpListener != null)
			{
				shopAtHomeSignInSignUpListener.onFailure(response != null ? response.getErrors() : new String[0]);
			}
		}

		private void triggerNotificationOptInWelcome()
		{
			// The same three sign-up types as the log label; sign-in types never trigger the
			// welcome notification.
			if
			(
				signInSignUpType == SignInSignUpType.SignUpAuto ||
				signInSignUpType == SignInSignUpType.SignUpActivityExplicit ||
				signInSignUpType == SignInSignUpType.SignUpDialogExplicit
			)
			{
				NotificationProvider.triggerNotificationOptInWelcome(context);
			}
		}
	}
}

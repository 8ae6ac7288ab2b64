package com.valmevia.shopathome.helpers.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmevia.shopathome.helpers.R;

/**
 * Static helpers for status UI. One progress dialog and one no-network toast are shared by every
 * caller.
 */
public class StatusHelper {
  // A reference to the generic progress dialog
  private static ProgressDialog DIALOG_GenericProgressDialog;
  /**
   * Created on first use with that call's context and reused afterwards, so repeated calls re-show
   * one toast instead of queuing several.
   */
  private static Toast TOAST_RequireNetworkConnectivityForActivity;

  public static void dismissProgressDialog( final Activity activity ) {
    // Posted to the UI thread so this can be called from background threads.
    activity.runOnUiThread(new Runnable() {
      @Override public void run() {
            // If the progress dialog is showing, dismiss it
            if ( isProgressDialogShowing() ) {
                DIALOG_GenericProgressDialog.dismiss();
            }
          }
        });
    }

  public static void displayNoNetworkConnectionToast( Context context ) {
    /**
     * If the network connectivity toast object is null, instantiate it
     */
    if ( TOAST_RequireNetworkConnectivityForActivity == null ) {
      TOAST_RequireNetworkConnectivityForActivity =
              Toast.makeText(
                      context.getApplicationContext(),
                      context.getString( R.string.StatusUtilities_MESSAGE_NoNetwork ),
                      Toast.LENGTH_LONG);
    }
    /**
     * display the network connectivity is unavailable toast
     */
    TOAST_RequireNetworkConnectivityForActivity.show();
  }

  public static void displayProgressDialog( final Activity activity, final String message ) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Dismisses the previous dialog before its reference is replaced, since a replaced dialog
        // could no longer be dismissed. On the UI thread, runOnUiThread runs this at once, so it
        // finishes before the new dialog is created.
        dismissProgressDialog(activity);
        /*
         * Create a new progress dialog, display it, and store a reference to it.
         */
        DIALOG_GenericProgressDialog = new ProgressDialog(activity);

        // A blank or whitespace-only message leaves the dialog without text. message must not be
        // null.
        if (!message.trim().isEmpty() && message.trim().length() > 0) {
          DIALOG_GenericProgressDialog.setMessage(message);
        }

        DIALOG_GenericProgressDialog.show();
      }
    });
  }

  public static boolean hasNetworkConnectivity( Context context ) {
    /*
     * ConnectivityManager is used to check if the device can connect to the internet.
     */
    ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // Connected if there is an active network that is connected or connecting
    return ( activeNetwork != null && activeNetwork.isConnectedOrConnecting() );
  }

  public static Boolean isProgressDialogShowing() {
    return DIALOG_GenericProgressDialog != null && DIALOG_GenericProgressDialog.isShowing();
  }

  /**
   * Closes the activity if the device does not have an active network connection.
   */
  public static void requireNetworkConnectivityForActivity( Activity activity ) {
    if ( !hasNetworkConnectivity( activity ) ) {
      /*
       * If there is no network connection, display an error and close the activity
       */
      displayNoNetworkConnectionToast( activity );
      // The toast is shown before finishing, so the message still appears as the activity closes.
      activity.finish();
    }
  }

  public static void setLongClickContentDescriptionToast(
          final Context context, final View view, final boolean consumeLongClick ) {
    if ( view != null ) {
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick( View v ) {
          showContentDescriptionToast( context, v );
          // True consumes the long click. False lets other long-click handling still run.
          return consumeLongClick;
        }
      } );
    }
  }

  private static void showContentDescriptionToast( Context context, View view ) {
    // The cast assumes the toast's view is a LinearLayout. If it is another type, the exception is
    // caught and the toast still shows with default gravity.
    Toast toast = Toast.makeText( context, view.getContentDescription(), Toast.LENGTH_SHORT );
    try {
      if ( toast.getView() != null ) {
        ( ( LinearLayout ) toast.getView() ).setGravity( Gravity.CENTER_HORIZONTAL );
      }
    } catch ( ClassCastException e ) {
      e.printStackTrace();
    }
    toast.show();
  }
}

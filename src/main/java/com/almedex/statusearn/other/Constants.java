/*
 * Holds app-wide static state (the request URL list, the current request-parameter list and the
 * database handle) plus helpers for encoding, toasts and error logging. The static block loads the
 * native-lib library when the class is first initialized, before any native Get* method can run.
 * Each load* method parses the JSON string from its native getter with Gson and stores the
 * resulting list. All parameter loaders write the same params field, so a caller loads the set it
 * needs right before its request.
 */
package com.almedex.statusearn.other;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import d.d.b.b.g.a.w;
import com.google.gson.Gson;
import app.ui.AppDatabase;
import app.ui.RequestParams;
import app.ui.RequestUrls;

import java.util.List;

public class Constants {
  /**
   * Stays null until loadUrls runs.
   */
  public static List  urls;
  /**
   * Shared by every load*Params method; holds only the set loaded last.
   */
  public static List  params;
  public static AppDatabase database;

  static {
    // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError and
    // every later use of Constants fails as well.
    System.loadLibrary("native-lib");
  }

  public native static String GetUrls();

  public native static String GetOtherParams();

  public native static String GetLoginParams();

  public native static String GetNetworkParams();

  public native static String GetPersonalParams();

  public native static String GetTaskParams();

  public native static String GetSignupParams();

  public native static String GetWithdrawParams();

  // Returns the value unchanged if it cannot be encoded
  public static String encode(String value) {
    String encodedValue = value;

    try {
      // Any exception is swallowed, including the NullPointerException from a null value, in which
      // case null is returned.
      encodedValue = w.d(value.getBytes());
    }
    catch (Exception ignore) {
    }
    return encodedValue;
  }

  /**
   * Both toast helpers call w.A with the same text and duration and differ only in the last
   * argument: 4 here, 3 in showErrorToast.
   */
  public static void showInfoToast(Context applicationContext, String msg) {
    w.A(applicationContext, msg, Toast.LENGTH_LONG, 4);
  }

  public static void showErrorToast(Context applicationContext, String msg) {
    w.A(applicationContext, msg, Toast.LENGTH_LONG, 3);
  }

  public static void logError(String tag, String msg) {
    android.util.Log.e(tag, msg);
  }

  public static void loadOtherParams() {
    params = new Gson().fromJson(Constants.GetOtherParams(),
                                         RequestParams.class).params;
  }

  public static void loadLoginParams() {
    params = new Gson().fromJson(Constants.GetLoginParams(),
                                         RequestParams.class).params;
  }

  public static void loadNetworkParams() {
    params = new Gson().fromJson(Constants.GetNetworkParams(),
                                         RequestParams.class).params;
  }

  public static void loadPersonalParams() {
    params = new Gson().fromJson(Constants.GetPersonalParams(),
                                         RequestParams.class).params;
  }

  public static void loadTaskParams() {
    params = new Gson().fromJson(Constants.GetTaskParams(),
                                         RequestParams.class).params;
  }

  public static void loadSignupParams() {
    params = new Gson().fromJson(Constants.GetSignupParams(),
                                         RequestParams.class).params;
  }

  public static void loadWithdrawParams() {
    params = new Gson().fromJson(Constants.GetWithdrawParams(),
                                         RequestParams.class).params;
  }

  public static void loadUrls() {
    urls = new Gson().fromJson(Constants.GetUrls(),
                                         RequestUrls.class).urls;
  }
}

/*
 * Static helpers for message dialogs, a connectivity check, downloading images, ordinal number
 * text, ID generation and a device info string. Every dialog helper returns an AlertDialog.Builder
 * without showing it, so the caller must call show(). Their OK handlers start another activity,
 * usually with CLEAR_TOP, and most of them also finish the calling activity. Several end the chat
 * session and stop ChatWidgetService, some when OK is pressed and some while the builder is being
 * built. showMessage sends any message containing "maintenance" to MaintenanceActivity instead of
 * a dialog.
 */
package com.pridelor.estore.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.pridelor.estore.android.ApplicationSelectorActivity;
import com.pridelor.estore.android.DisclaimerActivity;
import com.pridelor.estore.android.HomeActivity;
import com.pridelor.estore.android.MaintenanceActivity;
import com.pridelor.estore.android.ValidateUserActivity;
import com.pridelor.estore.android.ZopimChatActivity;
import com.pridelor.estore.objects.MenuObject;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExtUtil {

	public final static String fileSignupInfo = "signupInfo";
	public final static String fileStep1Info = "step1Info";
	public final static String fileCurrentState = "currentState";
	public final static String FILE = "resuger";

	public static final String TIME_OUT = "Application has timed out";
	public static final String ESCAPE = "\n";
	
	/**
	 * Shared static state that any caller can reassign; nothing in this class reads or writes it.
	 */
	public static List<MenuObject> childMenus;
	
	public static AlertDialog.Builder showMessage(String alertMessage, Activity c){
		AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		try{
			// maintenance messages open the maintenance screen instead of a dialog
			if(alertMessage.toLowerCase(Locale.US).contains("maintenance")){
				// The throw only jumps to the catch below. In that case the returned builder has
				// no message or button set.
				throw new MaintenanceException();
			}
			
			alert.setMessage(alertMessage + " ");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				}
			});
		}catch(MaintenanceException m){
			
			Intent intent = new Intent(c, MaintenanceActivity.class);
			intent.putExtra("maintenance", alertMessage);
			// CLEAR_TASK works only together with NEW_TASK. Together they drop the whole existing
			// task, so the maintenance screen becomes its only activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		}
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageOKCancelthenRedirect(String alertMessage, final Activity c, final Class cls, final String exthKey, final boolean extraValue){
		final AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		alert.setMessage(alertMessage + " ");
		// OK opens cls above the cleared stack with one boolean extra but leaves c running; Cancel
		// only dismisses the dialog.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent intent = new Intent(c, cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(exthKey, extraValue);
				c.startActivity(intent);						
			}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
					
			}
		});
		
		return alert;
	}	
	
	public static AlertDialog.Builder showMessageWithFinish(String alertMessage, final Activity c){
		AlertDialog.Builder alert = new AlertDialog.Builder(c);
			
		alert.setMessage(alertMessage + " ");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {	
			
			// Catches any failure while ending the chat, including a null mChat, so the navigation
			// below still takes place.
			try{
				ZopimChatActivity.mChat.endChat();
				c.stopService(new Intent(c, ChatWidgetService.class));
			}catch (Exception e){
				Log.e("ZOPIM", e.getMessage());
			}			
			
			// This variant does not finish c itself; CLEAR_TOP removes it only when
			// ApplicationSelectorActivity is already below it in the stack.
			Intent intent = new Intent(c, ApplicationSelectorActivity.class);
			intent.putExtra("timeout", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			c.startActivity(intent);
			HomeActivity.isTimedOut = true;
			}
		});	
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageWithFinishEnrol(String alertMessage, final Activity c){
		AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		alert.setMessage(alertMessage + " ");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Unlike showMessageWithFinish, the timeout flag is set before the chat is torn
				// down, and c is finished after HomeActivity starts.
				HomeActivity.isTimedOut = true;
				try{
					ZopimChatActivity.mChat.endChat();
					c.stopService(new Intent(c, ChatWidgetService.class));
				}catch (Exception e){
					Log.e("ZOPIM", e.getMessage());
				}
				
				Intent intent = new Intent(c, HomeActivity.class);
				intent.putExtra("timeout", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				c.startActivity(intent);						
				c.finish();
			}
		});
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageWithRegistrationClose(String alertMessage, final Activity c){
		AlertDialog.Builder alert = new AlertDialog.Builder(c);
		
		alert.setMessage(alertMessage + " ");
		
		// The chat ends while the builder is being built, before the user sees the dialog or
		// presses OK.
		try{
			ZopimChatActivity.mChat.endChat();
			c.stopService(new Intent(c, ChatWidgetService.class));
		}catch (Exception e){
			Log.e("ZOPIM", e.getMessage());
		}	
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// No CLEAR_TOP flag here, so ValidateUserActivity goes on top of the existing
				// stack and only c is removed.
				Intent intent = new Intent(c, ValidateUserActivity.class);
				intent.putExtra("timeout", true);				
				c.startActivity(intent);
				c.finish();
			}
		});
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageWithCloseApp(String alertMessage, final Activity c){
		AlertDialog.Builder alert = new AlertDialog.Builder(c);
		
		alert.setMessage(alertMessage + " ");		
		
		// As in the helper above, the chat ends as soon as the builder is built, not when OK is
		// pressed.
		try{
			ZopimChatActivity.mChat.endChat();
			c.stopService(new Intent(c, ChatWidgetService.class));
		}catch (Exception e){
			Log.e("ZOPIM", e.getMessage());
		}	
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent intent = new Intent(c, DisclaimerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sends EXIT=true to DisclaimerActivity after clearing everything above it, then
				// finishes c.
				intent.putExtra("EXIT", true);
				c.startActivity(intent);						
				c.finish();
			}
		});		
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageThenRedirect(String alertMessage, final Activity c, final Class cls, final String exthKey, final boolean extraValue){
		final AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		alert.setMessage(alertMessage + " ");
		// The Enrol and Register variants below have the same body: start cls with CLEAR_TOP and
		// the boolean extra, then finish c.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent intent = new Intent(c, cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(exthKey, extraValue);
				c.startActivity(intent);						
				c.finish();
			}
		});
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageThenRedirectEnrol(String alertMessage, final Activity c, final Class cls, final String exthKey, final boolean extraValue){
		final AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		alert.setMessage(alertMessage + " ");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent intent = new Intent(c, cls);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(exthKey, extraValue);
				c.startActivity(intent);						
				c.finish();
			}
		});
		
		return alert;
	}
	
	public static AlertDialog.Builder showMessageThenRedirectRegister(String alertMessage, final Activity c, final Class cls, final String exthKey, final boolean extraValue){
		final AlertDialog.Builder alert = new AlertDialog.Builder(c);		
		 
		alert.setMessage(alertMessage + " ");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent intent = new Intent(c, cls);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(exthKey, extraValue);
				c.startActivity(intent);						
				c.finish();
			}
		});
		
		return alert;
	}
	
	public static boolean isNetworkAvailable(Context ctxt){
		try{
			ConnectivityManager conMan = (ConnectivityManager) ctxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; the resulting
			// NullPointerException lands in the catch, so the method returns false.
			NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
			if (networkInfo.isConnected())
				return true;
		}catch (Exception ex){
			System.out.print(ex);
		}
		return false;	
	}
	
	public static Bitmap loadBitmap(String urlString) { 		 
		Bitmap bitmap = null;  
		try  {      
			URL newurl = new URL(urlString);      
			// Uses a plain URLConnection. The stream is closed in the finally even when decoding
			// fails, and a malformed URL or an I/O error gives a null result.
			InputStream in = newurl.openConnection().getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {    
        	e.printStackTrace();   
        }  catch (IOException e1) {    
        	e1.printStackTrace();
        }  
		return bitmap;  
	}
	
	
	public static Bitmap getBitmapFromURL(String src){
		URL url = null;
		HttpResponse response = null;
		InputStream instream = null;
		Bitmap bitmap = null;
		HttpClient client = new DefaultHttpClient();
		
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();              
		try { 	
			url = new URL(src);  
			// setup the request based on url and run        
			HttpGet request = new HttpGet(url.toURI());                
			// Uses the Apache HttpClient that Android bundles; the client is shut down in the
			// finally on every path, including the early return below.
			response = client.execute(request);  
			// check for a valid response          
			if (response.getStatusLine().getStatusCode() != 200){   
				Log.d("log", "Bad response on " + url.toString());    
				Log.d("log", "http response: " + response.getStatusLine().toString());                 
				return bitmap; 
			}          
			// setup a wrapper on top of the stream so all the content is loaded                     
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());    
			instream = bufHttpEntity.getContent();  
			bitmap = BitmapFactory.decodeStream(instream, null, decodeOptions); 
		} catch (Exception e) {      
			// Any failure, including a bad URI, leaves bitmap null; the status is logged only when
			// a response arrived.
			Log.d("log", "error decoding bitmap from:" + url, e);        
			if (response != null){ Log.d("log", "http status: " + response.getStatusLine().getStatusCode());}                         
		} finally {        
			if (instream != null) {
				try {   
					instream.close();   
				} catch (IOException e) { 
					Log.d("log", "error closing stream", e);  
				}   
			}    
			client.getConnectionManager().shutdown();
		} 
		return bitmap;
	}
		
	/**
	 * Numbers ending in 11, 12 and 13 take "th" before the last-digit rule, e.g. 112 → "112th" but
	 * 22 → "22nd".
	 */
	public static String getWordNumber(int num) {
		String results = "";
		
		// For example, 101 gives 101 % 100 = 1, which is outside 11 to 13, and then 101 % 10 = 1
		// gives "101st"; a negative number such as -1 has remainder -1 and falls to "th".
		if(num % 100 >= 11 && num % 100 <= 13) return num + "th";
		
		switch (num % 10) {         
		case 1 : results = num + "st";  break;
		case 2 : results = num + "nd";  break;
		case 3 : results = num + "rd";  break;
		case 4 : results = num + "th";  break;
		default: results = num + "th"; break;
		} 
		return results;
	}
	
	 public static String getSuffix(final int n) {
		    // The table covers only 0 to 31, for example 23 gives "23rd"; any n outside that range
		    // makes the index throw ArrayIndexOutOfBoundsException.
		    String[] suffixes =
		    //    0     1     2     3     4     5     6     7     8     9
		        { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
		    //    10    11    12    13    14    15    16    17    18    19
		        "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
		    //    20    21    22    23    24    25    26    27    28    29
		        "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
		    //    30    31
		        "th", "st" };
		    return Integer.toString(n) + suffixes[n];
		  }
	 
	 public static String generateOwnUUID(){
		 Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			Date dateAwal = cal.getTime();
		      // With "ssss" the seconds are padded to four digits, so 9 seconds appears as 0009;
		      // the timestamp adds 14 digits in all.
		      SimpleDateFormat sdfd = new SimpleDateFormat("dd-MM-yy-HH-mm-ssss");
		      String strDateD = sdfd.format(dateAwal);
		String uuid = UUID.randomUUID().toString()+"-"+strDateD;
		// Removing every hyphen, both the UUID's and the timestamp's, leaves 32 hex characters
		// followed by the 14 timestamp digits.
		return uuid.replace("-", "");		
	 }
	 
	 public static final String getPhoneInfo() {
		    // Build.VERSION.SDK is the API level as a string, and getDisplayLanguage names the
		    // default locale's language in that same locale.
		    return ("QNET Mobile 5.1.2 (Android " + Build.MODEL + "; Android OS " + Build.VERSION.SDK + "; " + Locale.getDefault().getDisplayLanguage() + ")");
		}
	 
	 /**
	  * Used only inside showMessage, to jump from the maintenance check to its catch block.
	  */
	 private static class MaintenanceException extends Exception {
		public MaintenanceException() {
		}
	}
	
}

/*
 * Turns a numeric string into two-decimal US text, so "5" gives "5.00"; empty, null or unparsable
 * input gives "0.00".
 */
package com.pridelor.estore.utilities;

import android.util.Log;

import java.util.Locale;

public class CurrencyFormatterClass {
	public static String formatString(String value){
		String ret = "0.00";
		
		try {
			if(!value.equals("")){
				double d= Double.parseDouble(value);
				  ret = String.format(Locale.US, "%.2f", d);
				  
			}
		} catch (Exception ex) {
			Log.e("error",ex.toString());
		}		
		return ret;
	}
}

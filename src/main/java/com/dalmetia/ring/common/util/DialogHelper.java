/*
 * Builds and immediately shows alert-icon dialogs from a context; each method configures an
 * AlertDialog.Builder and calls show(), and showAlertDialog just delegates to showMessageDialog.
 */
package com.dalmetia.ring.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper {
	

	public static void  showTitledDialog(Context context, String title,
			String message, 
			DialogInterface.OnClickListener positiveOk,
			String positiveText,
			boolean cancelable) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// When false, back presses and outside touches do not dismiss the dialog.
		builder.setCancelable(cancelable);
		// With no listener, no positive button is added and positiveText is ignored.
		if(positiveOk!=null){
			builder.setPositiveButton(positiveText, positiveOk);
		}
		builder.show();
	}
	
	public static void showAlertDialog(Context context, String message, String btnCaption){
		showMessageDialog(context, message, btnCaption);
	}

	public static void showConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener positiveOk,
			String positiveText,
			DialogInterface.OnClickListener negativeOk,
			String negativeText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		if(positiveOk!=null){
			builder.setPositiveButton(positiveText, positiveOk);
		}
		// A negative button is always added; a null listener is replaced with a no-op one, so the
		// button still appears and only closes the dialog.
		if(negativeOk!=null){
			builder.setNegativeButton(negativeText, negativeOk);
		}else{
			builder.setNegativeButton(negativeText,new NoOpNegativeListener());
		}
		builder.show();
	}

	public static void showMessageDialog(Context context, String message,
			String btnCaption){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// The single button does nothing beyond the dialog's own dismissal on click.
		builder.setPositiveButton(btnCaption, new NoOpPositiveListener());
		builder.show();
	}
	
}

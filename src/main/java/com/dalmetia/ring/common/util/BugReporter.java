/*
 * Gathers crash diagnostics and sends them through a mail app. logThrowable logs an error, one
 * level of cause and that cause's stack frames under one tag. buildReportText later reads that tag
 * back from logcat, together with the runtime crash tag, after a header with SDK level, app
 * version and device model. sendBugReport puts that text in a send intent shown through a chooser.
 */
package com.dalmetia.ring.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obnevex.android.pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class BugReporter {

	private Context context = null;
	private String chooserTitle = "Select mail client";
	/**
	 * Dumps the log once and exits (-d), with timestamps, keeping only error lines for the two
	 * tags while *:S silences every other tag.
	 */
	private static String[] logcatArgs = { "logcat", "-v", "time", "-d","AndroidRuntime:E","RSKIN_ERR:E", "*:S"};

	public BugReporter(Context context) {
		this.context = context;
		this.chooserTitle=context.getResources().getString(R.string.select_mail_client);
	}

	public static void logThrowable(Throwable ex) {
		if(ex==null){
			return;
		}

		Log.e("RSKIN_ERR", ex.toString());
		// Only one level of cause is followed, and the frames logged below then belong to the
		// cause, not the outer throwable.
		if(ex.getCause()!=null){
			ex = ex.getCause();
			Log.e("RSKIN_ERR", ex.toString());
		}
		
		StackTraceElement[] trace = ex.getStackTrace();
		for (StackTraceElement t : trace) {
			Log.e("RSKIN_ERR", t.getLineNumber() + ":"+ t.getClassName() + "." + t.getMethodName());
		}
	}


	private String buildReportText() {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		sb.append("Information you send us is used only for finding and solving the internal bugs.\n");
		sb.append(Build.VERSION.SDK_INT)
		.append(" Obnevex ver:");
		try {
			// If the package lookup fails, the version is left blank after its label.
			sb.append(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		sb.append(", product model:").append(Build.MODEL).append("\n\n");

		try {
			Process p = Runtime.getRuntime().exec(logcatArgs);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String read;
			while ((read = reader.readLine()) != null) {
				sb.append(read).append("\n");
			}
		} catch (Exception ex) {
			// A failed logcat run still leaves the header in the returned report.
			Log.e("RSKIN", "IO ERROR " + ex.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return sb.toString();

	}

	public final void sendBugReport() {
		String mailBody = buildReportText();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "bugs@support.example" });
		intent.putExtra(Intent.EXTRA_TEXT, mailBody);
		intent.putExtra(Intent.EXTRA_SUBJECT, "ObneVex bug report.");
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}

}

package com.telrelix.Tools;

import android.content.Context;

public class Tools
{
	/**
	 * Shows the string resource resId as a long toast.
	 */
	public static void Toast(Context context, int resId)
	{
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_LONG).show();
	}
}

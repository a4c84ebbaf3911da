/*
 * Dialog button handler that dismisses the dialog whose button was clicked, whatever button index
 * arrives.
 */
package com.velvato.game;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener
{
	private final Runnable owner;

	AlertDismissListener(Runnable owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}

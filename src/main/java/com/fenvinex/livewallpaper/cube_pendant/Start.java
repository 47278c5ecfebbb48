/*
 * Launcher activity that opens the system live wallpaper picker and closes itself; if that picker
 * cannot be started, it shows a dialog explaining how to set the wallpaper by hand.
 */
package com.fenvinex.livewallpaper.cube_pendant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

public class Start extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(Intent.ACTION_MAIN);	
		i.setClassName("com.android.wallpaper.livepicker","com.android.wallpaper.livepicker.LiveWallpaperListActivity");
		// finish() runs only if startActivity succeeds; on ActivityNotFoundException the activity
		// stays open to host the dialog.
		try { startActivity(i); finish();}
		catch(ActivityNotFoundException e){ 
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.app_name);
			// A Japanese locale gets a Japanese message; every other language gets English.
			if(Locale.getDefault().getLanguage().equals("ja")){
				ad.setMessage("このアプリケーションはライブ壁紙です。\r\nホーム画面長押し⇒「壁紙」⇒「ライブ壁紙」から設定可能です。");
			}
			else{
				ad.setMessage("This application is livewallpaper.\r\nHome screen long tap > [Wallpapers] > [Live wallpapers]");
			}
			// Closing happens only through OK.
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}});
			ad.create().show();
		}
	}
}

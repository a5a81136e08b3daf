/*
 * Splash activity that shows a portrait, title-less layout, prepares interstitialAd and after five
 * seconds moves to ButtonScreen. If interstitialAd.a() is true then it calls interstitialAd.f()
 * and leaves navigation to the callback's a(); otherwise it navigates at once.
 */
package com.brideza.shivaphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import b.c.b.a.a.c;
import b.c.b.a.a.e;
import b.c.b.a.a.k;

public class SplashScreen extends Activity
{
    public k interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		interstitialAd = new k(this);
		interstitialAd.d(getString(R.string.app_interstitial_id));
		
		interstitialAd = new k(this);
		interstitialAd.d(getString(R.string.app_interstitial_id));
		
		// Runs after interstitialAd is assigned, since loadAd passes its request to
		// interstitialAd.b.
		loadAd();

		// Created on the main thread, so the delayed runnable runs there after 5000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				interstitialAd.c(new c(){
					@Override
					public void a() {
						loadAd();
						Intent intent = new Intent(SplashScreen.this, ButtonScreen.class);
			            startActivity(intent);
			            // finish removes the splash from the back stack, so Back from ButtonScreen
			            // does not return here.
			            finish();
					}
					
					@Override
					public void b(int errorCode) {
					}
					
					@Override
					public void f() {
					}
				});
				
				if(null != interstitialAd && interstitialAd.a()){
					interstitialAd.f();
				} else {
					Intent intent = new Intent(SplashScreen.this, ButtonScreen.class);
			 		startActivity(intent);
					finish();
				}
				
			}
		}, 5000);
	}
	
	/**
	 * Adds one fixed string to builder.a.d, builds the request and passes it to interstitialAd.b.
	 */
	public final void loadAd()
    {
        final e.a_2 builder = new e.a_2();
        builder.a.d.add("8A7E052C001872583FA86EB01BE096DF");
        final e adRequest = builder.b();
        interstitialAd.b(adRequest);
    }
}

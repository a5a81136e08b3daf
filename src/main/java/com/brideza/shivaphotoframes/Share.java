/*
 * Shows one saved image full size and shares it through a FileProvider URI, with a banner view
 * loaded alongside. The caller must pass extras holding a "filepath" string array and an int
 * "position" that indexes into it, since both the display and the share button read
 * filepath[position].
 */
package com.brideza.shivaphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import b.c.b.a.a.e;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class Share extends Activity
{
	public ImageView fullImageView, shareButton;
	public AdView adView;
    public e adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		
		// Builds a request by adding fixed strings to builder.a.d and hands it to adView.b.
		adView = this.findViewById(R.id.ad_view);
        final e.a_2 builder = new e.a_2();
        builder.a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.a.d.add("8A7E052C001872583FA86EB01BE096DF");
        builder.a.d.add("");
        builder.a.d.add("");
        adRequest = builder.b();
        adView.b(adRequest);
        
		shareButton = findViewById(R.id.share);
		
		Intent callerIntent = getIntent();
		Bundle packageFromCaller = callerIntent.getExtras();
		// getInt returns 0 when the "position" key is absent.
		int position = packageFromCaller.getInt("position");
		final String[] filepath = callerIntent.getStringArrayExtra("filepath");
		// The "filename" array is read but its value is not kept.
		callerIntent.getStringArrayExtra("filename");
		fullImageView = findViewById(R.id.full_image_view);
		
		// Decoded at full size, with no sampling.
		Bitmap bitmap = BitmapFactory.decodeFile(filepath[position]);

		fullImageView.setImageBitmap(bitmap);
		
		shareButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				final File fileGallery = new File(filepath[position]);
				// The authority must match the one the app's FileProvider declares, as in
				// Framedesign's share.
				final Uri u = FileProvider.getUriForFile(Share.this, "com.brideza.shivaphotoframes.provider", fileGallery);
				intent.putExtra(Intent.EXTRA_STREAM, u);
				startActivity(Intent.createChooser(intent, "Share Image"));
			}
		});
	}
}

/*
 * Lets the user place a photo over one of six frame drawables, then save the combined view as a
 * JPEG on external storage or share it. onCreate decodes the image named by the "picturePath"
 * extra at reduced size into frameImage, which a Rotation_Draging_Zooming listener moves, scales
 * and rotates. The gallery button replaces the photo through request code 1 and onActivityResult.
 * A thumbnail click sets previewImage's background, and both save and share refuse to run while
 * that background is null. Saving registers a callback on interstitialAd, then waits four seconds
 * off the UI thread before either calling interstitialAd.f() or saving directly.
 */
package com.brideza.shivaphotoframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import b.c.b.a.a.c;
import b.c.b.a.a.e;
import b.c.b.a.a.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Framedesign extends Activity implements OnTouchListener
{
	/**
	 * The view whose drawing cache is written to disk on save; sharing captures R.id.preview
	 * instead.
	 */
	public FrameLayout frameLayout;
	public Button galleryButton,saveButton,frameButton,shareButton;
	public ImageView frameImage, previewImage;
	/**
	 * picturePath is set by a gallery pick; fileName is reassigned on every save.
	 */
	public String fileName, picturePath;
    /**
     * Static, so the launch path is shared by every instance of this activity rather than held per
     * instance.
     */
    public static String sourcePath;
	/**
	 * Points at the most recently written JPEG; replaced on each save.
	 */
	public File savedFile;
	public final Context context = this;
	public View itemView;
	public LinearLayout mainLayout, frameButtonsLayout;
	/**
	 * True means the next frame-button press will show the thumbnail strip; a thumbnail click
	 * hides the strip and sets this back to true so the two stay in step.
	 */
	public boolean frameButtonsVisible = true;
	/**
	 * Goes from 0 to 1 on the first frame-button press and stays at 1 afterwards.
	 */
	public int clickCount = 0;

	public k interstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	  	setContentView(R.layout.framedesign);
	  	
	  	interstitialAd = new k(this);
		interstitialAd.d(getString(R.string.app_interstitial_id));
	  	
	  	interstitialAd = new k(this);
		interstitialAd.d(getString(R.string.app_interstitial_id));
		
		// interstitialAd must be assigned before this call, because loadAd passes its request to
		// interstitialAd.b.
		loadAd();
	  	
	  	frameButtonsLayout = findViewById(R.id.linearLayoutStyleFrameButtons);
	  	
	  	mainLayout = findViewById(R.id.linear1);

		frameImage = findViewById(R.id.imageView);
	  	previewImage = findViewById(R.id.imageView2);
	  	frameLayout = findViewById(R.id.frames);
	  	
	  	// Each listener instance keeps its own matrices, so gestures on frameImage build on that
	  	// one object's state.
	  	frameImage.setOnTouchListener(new Rotation_Draging_Zooming());
	  	
	  	frameImage.setVisibility(View.VISIBLE);
	  	
	  	galleryButton = findViewById(R.id.gallery);
	  	saveButton = findViewById(R.id.save);
	  	frameButton = findViewById(R.id.frame);
	  	shareButton = findViewById(R.id.share);
	  	
	  	// One thumbnail per frameResources entry; the click applies frameIds at the same index, so
	  	// both arrays must keep the same length (six each).
	  	for(int i=0;i<frameResources.length;i++)
	  	{
	  		itemView = getLayoutInflater().inflate(R.layout.image, null);
		  	ImageView imageButton = itemView.findViewById(R.id.ItemIcon);
		  	// Final copy of the loop index so the anonymous listener captures this iteration's
		  	// value.
		  	final int position = i;
		  	imageButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					frameImage.setVisibility(View.VISIBLE);
					// A non-null previewImage background is the condition that save and share
					// check before capturing.
					previewImage.setBackgroundResource(frameIds[position]);
					frameButtonsLayout.setVisibility(View.GONE);
					frameButtonsVisible = true;
					}
				});
	        	// Tags run "Image#1" to "Image#6" because the index is shifted by one.
	        	imageButton.setTag("Image#" + (i+1));
	        	imageButton.setImageResource(frameResources[i]);						
	        	frameButtonsLayout.addView(itemView);
	  	}
	  	
	  	galleryButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    // Request code 1 is the value onActivityResult checks for.
			    startActivityForResult(Intent.createChooser(photoPickerIntent, "select picture"), 1);
			}
		});
	  	
	  	shareButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				FrameLayout preview = findViewById(R.id.preview);
				if(previewImage.getBackground()!=null)
				{
					Bitmap bitmap;
					preview.buildDrawingCache(); 
					preview.setDrawingCacheEnabled(true);
					bitmap = Bitmap.createBitmap(preview.getDrawingCache());
					preview.setDrawingCacheEnabled(false);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
				
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// Encodes at quality 100 into memory first, then writes the bytes to a single
					// temp.jpg at the storage root, overwriting any earlier share.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.jpg");
					try
					{
						f.createNewFile();
						FileOutputStream fo = new FileOutputStream(f);
						fo.write(bytes.toByteArray());
						fo.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image not shared", Toast.LENGTH_LONG).show();
						// On a write failure the share chooser is never started.
						return;
					}
					// The authority must match a FileProvider the app declares and the file must
					// lie under a path it exposes, otherwise getUriForFile throws
					// IllegalArgumentException.
					Uri u = FileProvider.getUriForFile(Framedesign.this, "com.brideza.shivaphotoframes.provider", f);
					intent.putExtra(Intent.EXTRA_STREAM, u);
					startActivity(Intent.createChooser(intent, "Share Image"));
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
				}
			}
		});
	  	
	  	saveButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				// The callback's a() reloads through loadAd and then runs the same save steps as
				// the non-callback branch further down; b and f do nothing.
				interstitialAd.c(new c(){
					@Override
					public void a() {
						loadAd();
						
						if(previewImage.getBackground()!=null)
						{
							frameImage.setVisibility(View.VISIBLE);
							Bitmap bitmap;
								frameLayout.setDrawingCacheEnabled(true);
								// The main layout and thumbnail strip are hidden before the cache
								// is read; only mainLayout is shown again at the end, so the strip
								// stays hidden.
								mainLayout.setVisibility(View.GONE);
								frameButtonsLayout.setVisibility(View.GONE);
								
								bitmap = frameLayout.getDrawingCache();
								try
								{
									// Folder named after app_name under the external storage root;
									// a failed mkdirs surfaces as an IOException from
									// FileOutputStream, which the catch below turns into a toast.
									File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
									file.mkdirs();
									fileName = "no";
									// The name is the current epoch milliseconds plus ".jpg".
									fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
									savedFile = new File(file, fileName);
									FileOutputStream ostream = new FileOutputStream(savedFile);
									// compress returns false when encoding fails, and the toast
									// reports that result.
									boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
									ostream.flush();
									ostream.close();
									Toast.makeText(getApplicationContext(), written ? "Image Saved in " + getResources().getString(R.string.app_name) : "Image not saved", Toast.LENGTH_SHORT).show();
								}
								catch (IOException e)
								{
									Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
								}
								frameLayout.setDrawingCacheEnabled(false);
								mainLayout.setVisibility(View.VISIBLE);
							} else
							{
								Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
							}
						}
					
					@Override
					public void b(int errorCode) {
					}
					@Override
					public void f() {
					}
				});
				
				// Both trailing false arguments make the dialog determinate and not cancellable by
				// the user, so only the UI runnable below closes it.
				progressDialog = ProgressDialog.show(context, "", "please wait saving image...", false, false);
				
				// give the interstitial time to load before saving
				new Thread(new Runnable() {
					public void run() {
						try {
							// Sleeping on this worker thread keeps the UI thread free during the
							// wait.
							Thread.sleep(4000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The dialog and the views may only be touched on the main thread, so the
						// rest is posted there.
						runOnUiThread(new Runnable() {     
						    public void run() {
						    	
						    	if (null != progressDialog)
								{
									progressDialog.cancel();
								}
								
								// When interstitialAd.a() is true, saving is left to the
								// callback's a() registered above; otherwise the save runs here.
								if(null != interstitialAd && interstitialAd.a()){
									interstitialAd.f();
								} else {
								    
								    if(previewImage.getBackground()!=null)
										{
											frameImage.setVisibility(View.VISIBLE);
											Bitmap bitmap;
												frameLayout.setDrawingCacheEnabled(true);
												mainLayout.setVisibility(View.GONE);
												frameButtonsLayout.setVisibility(View.GONE);
												
												bitmap = frameLayout.getDrawingCache();
												try
												{
													File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
													file.mkdirs();
													fileName = "no";
													fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
													savedFile = new File(file, fileName);
													FileOutputStream ostream = new FileOutputStream(savedFile);
													boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
													ostream.flush();
													ostream.close();
													Toast.makeText(getApplicationContext(), written ? "Image Saved in " + getResources().getString(R.string.app_name) : "Image not saved", Toast.LENGTH_SHORT).show();
												}
												catch (IOException e)
												{
													Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
												}
												frameLayout.setDrawingCacheEnabled(false);
												mainLayout.setVisibility(View.VISIBLE);
											} else
											{
												Toast.makeText(getApplicationContext(), "Please Select Frame", Toast.LENGTH_LONG).show();
											}
								}
							}
						});
					}
				}).start();
				
				
			}
		});
	  	
	  	frameButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				// Only the step from 0 to 1 ever happens.
				if(clickCount==0)
				{
					clickCount +=1;
				}
			
				// Toggles the thumbnail strip and flips the flag to match.
				if(frameButtonsVisible)
				{
					frameButtonsLayout.setVisibility(View.VISIBLE);
					frameButtonsVisible = false;
				}
				else
				{
					frameButtonsLayout.setVisibility(View.GONE);
					frameButtonsVisible = true;
				}
			}
		});
		
		// The "picturePath" extra set by the launching intent; read again whenever onCreate runs.
		sourcePath = getIntent().getStringExtra("picturePath");

		Bitmap bitmap = decodeScaledBitmap(sourcePath);
		
		frameImage.setImageBitmap(bitmap);

	}
	
	/**
	 * Assigned on each save click and cancelled by the UI runnable.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Reads only the bounds first, then doubles the sample size until halving it again would drop
	 * a side under 400 px. Example: 3200x2400 tries scale 1 (1600x1200), 2 (800x600), then 4 gives
	 * 2400/4/2 = 300 < 400, so it decodes with inSampleSize 4 to about 800x600. Any side under 800
	 * stops at scale 1.
	 */
	public Bitmap decodeScaledBitmap(String filePath)
	{
		// Stays null if decoding fails or any Throwable, including OutOfMemoryError, is caught.
		Bitmap bitmapScale = null;
		try
		{
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			int scale = 1;
			BitmapFactory.decodeFile(filePath, bitmapOptions);
			// double the sample size while both halved sides stay at least 400 px
			while (true)
			{
				if ((bitmapOptions.outWidth / scale / 2 < 400) || (bitmapOptions.outHeight / scale / 2 < 400))
				{
					// Fresh Options, so inJustDecodeBounds is false and pixels are actually
					// decoded.
					bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inSampleSize = scale;
					bitmapScale = BitmapFactory.decodeFile(filePath, bitmapOptions);
					break;
				}
				else
				{
					scale *= 2;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return bitmapScale;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		// A cancelled pick changes nothing.
		if (resultCode != RESULT_CANCELED)
		{
			if (requestCode == 1)
			{
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				if (selectedImage != null)
				{
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					if (cursor != null)
					{
						cursor.moveToFirst();
						// The MediaStore DATA column holds the file path of the picked image.
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
						cursor.close();
						
						// Downscaled the same way as the launch image.
						Bitmap bitmap = decodeScaledBitmap(picturePath);
						frameImage.setImageBitmap(bitmap);
					}
				}
			}
			else
			{
				// Other request codes reach super only when the result was not cancelled.
				super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
			}
		}
	}
	
	/**
	 * Only the framework state is kept; after recreation onCreate rebuilds from the launch intent.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * The activity-level listener consumes nothing; frameImage has its own listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	public Framedesign()
	{
		
	}
	
	public final void loadAd()
    {
        // Builds a request with one fixed device string and passes it to interstitialAd. a()
        // calls this again.
        final e.a_2 builder = new e.a_2();
        builder.a.d.add("8A7E052C001872583FA86EB01BE096DF");
        final e adRequest = builder.b();
        interstitialAd.b(adRequest);
    }
	
	/**
	 * Both arrays list the same six drawables: thumbnails show frameResources[i], a click applies
	 * frameIds[i].
	 */
	public Integer[] frameIds = { R.drawable.pic1,R.drawable.pic2, R.drawable.pic3,R.drawable.pic4,R.drawable.pic5,R.drawable.pic6};
	public Integer[] frameResources = { R.drawable.pic1,R.drawable.pic2, R.drawable.pic3,R.drawable.pic4,R.drawable.pic5,R.drawable.pic6};
}

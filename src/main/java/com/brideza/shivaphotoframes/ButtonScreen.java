/*
 * Runs the home screen, which starts editing a gallery photo or opening a saved picture. The start
 * button launches a gallery pick with request code 1, and onActivityResult turns the returned
 * content URI into a file path for Framedesign. onResume rebuilds the list of saved JPEGs each
 * time the screen shows. The filename and filepath fields hold that list's state, and a row tap
 * passes both arrays and the row position to Share.
 */
package com.brideza.shivaphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Home screen opened by SplashScreen: picks a photo for Framedesign and lists the pictures saved in
 * <external storage>/<app_name>/ for Share.
 */
public class ButtonScreen extends Activity
{
	public Button startButton;
	public ListView savedList;
	/**
	 * Parallel arrays where index i of each names the same file; both are rebuilt on every
	 * onResume, so they always match the rows shown.
	 */
	public String[] filepath, filename;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttonscreen);

		startButton = findViewById(R.id.start);
		savedList = findViewById(R.id.list);

		startButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 is the value onActivityResult checks before acting.
				startActivityForResult(Intent.createChooser(photoPickerIntent, "select picture"), 1);
			}
		});

		savedList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ButtonScreen.this, Share.class);
				intent.putExtra("filepath", filepath);
				intent.putExtra("filename", filename);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The folder Framedesign saves into; until the first save it does not exist and the list is empty.
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
		File[] files = folder.listFiles();
		ArrayList<String> names = new ArrayList<String>();
		if (files != null)
		{
			for (File file : files)
			{
				// The match is case-sensitive, so "notes.txt" or "A.JPG" is left out.
				if (file.getName().endsWith(".jpg"))
				{
					names.add(file.getName());
				}
			}
		}
		// Sorting is by string, so "10.jpg" comes before "2.jpg"; paths are built after sorting so
		// they keep the same order as the rows.
		Collections.sort(names);
		filename = names.toArray(new String[0]);
		filepath = new String[filename.length];
		for (int i = 0; i < filename.length; i++)
		{
			filepath[i] = new File(folder, filename[i]).getPath();
		}
		savedList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filename));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		// A cancelled pick opens nothing.
		if (resultCode != RESULT_CANCELED && requestCode == 1 && imageReturnedIntent.getData() != null)
		{
			// Only the DATA column is requested, so column 0 read below is the picked file's path.
			Cursor cursor = getContentResolver().query(imageReturnedIntent.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null)
			{
				cursor.moveToFirst();
				Intent intent = new Intent(this, Framedesign.class);
				intent.putExtra("picturePath", cursor.getString(0));
				cursor.close();
				startActivity(intent);
			}
		}
	}
}

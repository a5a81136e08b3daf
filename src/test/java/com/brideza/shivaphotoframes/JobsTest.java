package com.brideza.shivaphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, run from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * This is the expected start of shared content URIs. The rest is the path under external
	 * storage, URL-encoded, as in Photo%20Frames.
	 */
	static final String PROVIDER = "content://com.brideza.shivaphotoframes.provider/external/";

	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The save toast in job 7 names this same folder.
	 */
	final File saveFolder = new File(Environment.getExternalStorageDirectory(), "Photo Frames");

	@Before
	public void clearFileProviderRoots() throws Exception
	{
		// FileProvider keeps the roots it first read, and each test has a new external storage folder.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// sCache is private. If it is renamed, getDeclaredField throws and every test fails here.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	// Job 1: the launcher's intent opens SplashScreen, which opens ButtonScreen after 5000 ms.
	@Test
	public void launcherShowsSplashThenHome() throws Exception
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's own component is built, not SplashScreen directly, so the launcher
		// entry is what is tested.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(SplashScreen.class, splash.getClass());
		// Idling 4800 ms and then 200 ms proves nothing starts before the 5000 ms mark and
		// something does at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		open(splash, ButtonScreen.class);
		assertTrue(splash.isFinishing());
	}

	// Job 2: the start button's gallery pick opens Framedesign with the picked path; a cancel opens nothing.
	@Test
	public void homePicksPhotoForFramedesign() throws Exception
	{
		ButtonScreen home = Robolectric.buildActivity(ButtonScreen.class).setup().get();
		// A 3000x2000 photo shows at 750x500, a quarter. Job 4's 1000x900 photo shows at 500x450,
		// a half.
		String photo = photo("photo.jpg", 3000, 2000, Color.GREEN);
		home.startButton.performClick();
		// Each click queues a new pick, and answerPick uses it up, so the cancel is checked on its
		// own.
		answerPick(home, null);
		assertNull(shadowOf(home).getNextStartedActivity());
		home.startButton.performClick();
		answerPick(home, photo);
		assertEquals(photo, open(home, Framedesign.class).getIntent().getStringExtra("picturePath"));
	}

	// Job 3: the saved JPEGs are listed by name when the screen shows again, and a tap opens Share.
	@Test
	public void homeListsSavedPicturesForShare() throws Exception
	{
		ActivityController<ButtonScreen> shown = Robolectric.buildActivity(ButtonScreen.class).setup();
		ButtonScreen home = shown.get();
		// Nothing is saved yet, so the folder does not exist.
		assertEquals(0, home.savedList.getCount());
		// 2.jpg is written first and notes.txt is added, so the list's sorting and its .jpg filter
		// are both tested.
		photo("Photo Frames/2.jpg", 40, 40, Color.RED);
		photo("Photo Frames/1.jpg", 40, 40, Color.BLUE);
		new File(saveFolder, "notes.txt").createNewFile();
		// The list is rebuilt only in onResume.
		shown.pause().resume();
		assertEquals(2, home.savedList.getCount());
		assertEquals("2.jpg", home.savedList.getItemAtPosition(1));
		Intent share = tap(home.savedList, 1);
		assertEquals(Share.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("position", -1));
		assertEquals(new File(saveFolder, "2.jpg").getPath(), share.getStringArrayExtra("filepath")[1]);
		assertEquals("2.jpg", share.getStringArrayExtra("filename")[1]);
	}

	// Job 4: the photo is shown scaled down, and the gallery button replaces it; a cancel keeps it.
	@Test
	public void framedesignShowsAndReplacesPhoto() throws Exception
	{
		Framedesign editor = editor();
		assertEquals(750, shownPhoto(editor).getWidth());
		assertEquals(500, shownPhoto(editor).getHeight());
		editor.galleryButton.performClick();
		answerPick(editor, null);
		assertEquals(750, shownPhoto(editor).getWidth());
		editor.galleryButton.performClick();
		answerPick(editor, photo("other.jpg", 1000, 900, Color.BLUE));
		assertEquals(500, shownPhoto(editor).getWidth());
		assertEquals(450, shownPhoto(editor).getHeight());
	}

	// Job 5: the frame button toggles the strip, and a thumbnail sets its frame and hides the strip.
	@Test
	public void framesStripChoosesFrame() throws Exception
	{
		Framedesign editor = editor();
		assertEquals(ImageView.GONE, editor.frameButtonsLayout.getVisibility());
		editor.frameButton.performClick();
		assertEquals(ImageView.VISIBLE, editor.frameButtonsLayout.getVisibility());
		assertEquals(6, editor.frameButtonsLayout.getChildCount());
		editor.frameButton.performClick();
		assertEquals(ImageView.GONE, editor.frameButtonsLayout.getVisibility());
		editor.frameButton.performClick();
		editor.frameButtonsLayout.getChildAt(2).findViewById(R.id.ItemIcon).performClick();
		assertEquals(ImageView.GONE, editor.frameButtonsLayout.getVisibility());
		// This corner pixel tells which frame became the background.
		assertEquals(0xFF1976D2, ((BitmapDrawable) editor.previewImage.getBackground()).getBitmap().getPixel(2, 2));
		editor.frameButton.performClick();
		assertEquals(ImageView.VISIBLE, editor.frameButtonsLayout.getVisibility());
	}

	// Job 6: one finger moves the photo, two fingers zoom and rotate it.
	@Test
	public void touchMovesZoomsAndRotatesPhoto() throws Exception
	{
		Framedesign editor = editor();
		ImageView photo = editor.frameImage;
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A 30, 50 drag sets the translation to exactly 30, 50.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
		assertEquals(30f, value(photo, Matrix.MTRANS_X), 0.01f);
		assertEquals(50f, value(photo, Matrix.MTRANS_Y), 0.01f);
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The pointer index is packed into the action bits. The two pointers start 100 px apart.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		// The pointers are now 200 px apart with no turn: scale 200/100 = 2 and skew 0.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
		assertEquals(2f, value(photo, Matrix.MSCALE_X), 0.01f);
		assertEquals(0f, value(photo, Matrix.MSKEW_X), 0.01f);
		// The pointers are 100 px apart again, turned 90 degrees: MSCALE_X = cos 90 = 0 and
		// MSKEW_X = ±sin 90. The sign depends on the turn direction, hence abs.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
		assertEquals(0f, value(photo, Matrix.MSCALE_X), 0.01f);
		assertEquals(1f, Math.abs(value(photo, Matrix.MSKEW_X)), 0.01f);
	}

	// Job 7: with a frame, save waits 4000 ms and writes the framed picture into the app's folder, or tells of a failure.
	@Test
	public void saveWritesFramedPicture() throws Exception
	{
		Framedesign editor = framed();
		// A file where the folder should be: the save fails and says so.
		saveFolder.createNewFile();
		editor.saveButton.performClick();
		assertEquals("Image not saved", awaitToast());
		assertTrue(!editor.frameLayout.isDrawingCacheEnabled());
		saveFolder.delete();
		// Without the reset, awaitToast would return the earlier toast at once.
		ShadowToast.reset();
		editor.saveButton.performClick();
		// The dialog is up during the worker's 4000 ms wait.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("please wait saving image...", shadowOf(wait).getMessage());
		assertEquals("Image Saved in Photo Frames", awaitToast());
		assertTrue(!wait.isShowing());
		File[] saved = saveFolder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(editor.frameLayout.getWidth(), picture.getWidth());
		assertEquals(editor.frameLayout.getHeight(), picture.getHeight());
		// The corner pixel shows the first frame, and the centre shows the green photo under it.
		assertColor(0xFFD32F2F, picture.getPixel(2, 2));
		assertColor(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	// Job 8: with a frame, share writes temp.jpg and sends it through the FileProvider.
	@Test
	public void shareSendsFramedPicture() throws Exception
	{
		Framedesign editor = framed();
		editor.shareButton.performClick();
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		assertColor(0xFFD32F2F, BitmapFactory.decodeFile(temp.getPath()).getPixel(2, 2));
		assertSends(shadowOf(editor).getNextStartedActivity(), PROVIDER + "temp.jpg");
	}

	// Jobs 7 and 8 without a frame: both ask for one and write nothing.
	@Test
	public void saveAndShareWithoutFrameAskForOne() throws Exception
	{
		Framedesign editor = editor();
		editor.shareButton.performClick();
		assertEquals("Please Select Frame", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		ShadowToast.reset();
		editor.saveButton.performClick();
		// Save's toast is awaited, as in job 7.
		assertEquals("Please Select Frame", awaitToast());
		assertTrue(!saveFolder.exists());
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
	}

	// Job 9: the tapped saved picture is shown full size and sent.
	@Test
	public void shareShowsAndSendsTappedPicture() throws Exception
	{
		photo("Photo Frames/1.jpg", 40, 30, Color.RED);
		photo("Photo Frames/2.jpg", 60, 50, Color.BLUE);
		ButtonScreen home = Robolectric.buildActivity(ButtonScreen.class).setup().get();
		// tap only peeks, so open still finds the started intent.
		tap(home.savedList, 1);
		Share share = (Share) open(home, Share.class);
		Bitmap shown = ((BitmapDrawable) share.fullImageView.getDrawable()).getBitmap();
		assertEquals(60, shown.getWidth());
		assertEquals(50, shown.getHeight());
		share.shareButton.performClick();
		// The space in "Photo Frames" is encoded as %20.
		assertSends(shadowOf(share).getNextStartedActivity(), PROVIDER + "Photo%20Frames/2.jpg");
	}

	// Job 10: an update gives every widget id the layout whose image opens SplashScreen.
	@Test
	public void widgetOpensSplash() throws Exception
	{
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int[] ids = { 3, 4 };
		for (int id : ids)
		{
			// An id must be bound to WatchWidget before getViewFor can return its views.
			shadowOf(widgets).bindAppWidgetId(id, new ComponentName(app, WatchWidget.class));
		}
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WatchWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		// The broadcast is delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : ids)
		{
			shadowOf(widgets).getViewFor(id).findViewById(R.id.image).performClick();
			// The widget starts the activity through the application, so the application's shadow
			// records it.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
		}
	}

	/** Framedesign as ButtonScreen opens it for a picked 3000x2000 green photo. */
	Framedesign editor() throws Exception
	{
		ButtonScreen home = Robolectric.buildActivity(ButtonScreen.class).setup().get();
		home.startButton.performClick();
		answerPick(home, photo("photo.jpg", 3000, 2000, Color.GREEN));
		return (Framedesign) open(home, Framedesign.class);
	}

	/** The editor with the first frame chosen. */
	Framedesign framed() throws Exception
	{
		Framedesign editor = editor();
		editor.frameButton.performClick();
		editor.frameButtonsLayout.getChildAt(0).findViewById(R.id.ItemIcon).performClick();
		return editor;
	}

	/** Starts the activity that from started last, after checking that it is of the given class. */
	Activity open(Activity from, Class<? extends Activity> type)
	{
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** The gallery's answer to the pending pick: a MediaStore row for path, or a cancel when path is null. */
	void answerPick(Activity picker, final String path)
	{
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		// startActivityForResult also lands in the plain started list. Taking it here leaves
		// getNextStartedActivity only what the result starts.
		assertEquals(pick.intent, shadowOf(picker).getNextStartedActivity());
		assertEquals(1, pick.requestCode);
		Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// This replaces any earlier fake MediaStore. Every query returns one row holding path in
		// whatever column was asked for.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider()
		{
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
			{
				MatrixCursor row = new MatrixCursor(projection);
				row.addRow(new Object[] { path });
				return row;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		// The fake provider ignores the URI, so any item id works.
		Intent answer = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		// A cancel still carries data, so only the result-code check keeps ButtonScreen and
		// Framedesign from acting on it.
		shadowOf(picker).receiveResult(pick.intent, path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
	}

	/** Writes a JPEG of one colour under external storage and returns its path. */
	String photo(String name, int width, int height, int color) throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Needed for names with a folder part, such as "Photo Frames/2.jpg".
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// Quality 100 is still lossy, hence the tolerance in assertColor.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getPath();
	}

	Intent tap(ListView list, int position)
	{
		// The view is null; ButtonScreen's listener uses only the position.
		list.performItemClick(null, position, position);
		return shadowOf((Activity) list.getContext()).peekNextStartedActivity();
	}

	Bitmap shownPhoto(Framedesign editor)
	{
		return ((BitmapDrawable) editor.frameImage.getDrawable()).getBitmap();
	}

	float value(ImageView view, int index)
	{
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[index];
	}

	/** A touch with one pointer per x, y pair. */
	MotionEvent touch(int action, float... xy)
	{
		// An odd last value in xy is ignored.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event time are 0, x and y precision are 1, and every other field is 0.
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Runs the main looper until a toast shows, at most 10 s; save's worker sleeps 4000 ms first. */
	String awaitToast() throws Exception
	{
		// Save's worker really sleeps on its own thread, so this waits on the wall clock. 10 s
		// leaves room past 4000 ms. It returns null if no toast ever shows.
		for (long end = System.currentTimeMillis() + 10000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(50))
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	void assertSends(Intent chooser, String uri)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	/** JPEG colours are near, not exact. */
	void assertColor(int expected, int actual)
	{
		// Each channel may be off by up to 8. Alpha is not compared, since JPEG keeps none.
		assertEquals(Color.red(expected), Color.red(actual), 8);
		assertEquals(Color.green(expected), Color.green(actual), 8);
		assertEquals(Color.blue(expected), Color.blue(actual), 8);
	}
}

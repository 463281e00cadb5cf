/*
 * A Robolectric harness that finds the launcher through the manifest's launch intent, builds and
 * sets up that activity, and drains the main looper so posted work runs. It then prints the action
 * bar title and, depth first, every TextView's text under the content view. Finally it draws the
 * decor view into a bitmap and saves it as a PNG. NATIVE graphics mode makes draw render real
 * pixels.
 */
package com.ng.nepali;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not part of the test run: launches the activity that the manifest names as the
 * launcher, as Android would, prints its action bar title and the rows on its screen, and writes
 * target/screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // This is null if the manifest names no launcher activity, and then the next line fails.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup runs create, start, postCreate, resume and visible, so the views are laid out before
    // anything is read. The cast requires the launcher to be an AppCompatActivity.
    AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Title: " + activity.getSupportActionBar().getTitle());
    print(activity.findViewById(android.R.id.content));

    View screen = activity.getWindow().getDecorView();
    // The size comes from the layout done during setup; a width or height of zero would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The relative path resolves against the working directory, so a target folder must already
    // exist there.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: target/screen.png");
  }

  /**
   * Prints TextViews and recurses only into ViewGroups. Buttons are TextViews, so they print too.
   */
  private static void print(View view) {
    if (view instanceof TextView) {
      System.out.println("  " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}

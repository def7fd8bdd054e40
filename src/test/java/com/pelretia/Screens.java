package com.pelretia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on the screens, as a user does it. */
final class Screens {
    private Screens() {
    }

    /** The screen that from started last, built from the Intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String nextName(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view that the list shows for data row i (the list's header is row 0 of its views). */
    static View shown(ListView list, int i) {
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    /** Waits up to 5 s for image view id of data row i as shown to show a picture width pixels wide. */
    static void assertPicture(int width, ListView list, int i, int id) throws InterruptedException {
        ImageView photo = (ImageView) shown(list, i).findViewById(id);
        for (int n = 0; n < 100 && !(photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width); n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            photo = (ImageView) shown(list, i).findViewById(id);
        }
        assertEquals(width, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}

package com.pelretia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelretia.init.UserConf;
import com.pelretia.ui.LeftMenuActivity;
import com.pelretia.ui.MainActivity;
import com.pelretia.ui.TestitemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start: runs the app as its host does. The server replacement starts on 127.0.0.1 (port from
 * -Dserver.port, else a free one), the app's settings point at it, the host reports a position in
 * Beijing, and MainActivity, the manifest's launcher, is launched under Robolectric; what the home
 * screen shows and the city that the home locates from the host's position are printed, and its
 * window is drawn to target/start.png. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dserver.port the port is 0, and the server then picks a free one.
        StubServer server = Backend.start(Integer.getInteger("server.port", 0));
        Backend.prepareDevice();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the launch posted to the main thread, so the hosted menu and home screens have
        // filled their views before they are read.
        ShadowLooper.idleMainLooper();
        Activity menu = main.getLocalActivityManager().getActivity(LeftMenuActivity.class.getName());
        Activity home = main.getLocalActivityManager().getActivity(TestitemActivity.class.getName());

        System.out.println("server replacement: " + server.url(""));
        System.out.println("side menu: " + texts(menu.getWindow().getDecorView(), new StringBuilder()));
        GridView grid = (GridView) home.findViewById(com.pelretia.ui.R.id.drag_grid);
        StringBuilder tiles = new StringBuilder();
        // getView with no view to reuse builds each tile afresh, so tiles outside the visible grid
        // are read too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts(grid.getAdapter().getView(i, null, grid), tiles);
        }
        System.out.println("home tiles: " + tiles);
        System.out.println("city: " + ((TextView) home.findViewById(com.pelretia.ui.R.id.CityCodeText)).getText());
        // The position is resolved after launch, so UserConf may hold the old city until this
        // returns. The earlier city line shows what the home had before.
        Backend.awaitLocated();
        UserConf conf = UserConf.getInstance();
        System.out.println("located: " + conf.getU_CityName() + " (" + conf.getU_CityCode() + "), " + conf.getAddress()
                + ", " + conf.getLatitude1() + ", " + conf.getLongitude1());
        View window = main.getWindow().getDecorView();
        // The image takes the window's laid-out size. Drawing real pixels needs native graphics,
        // hence GraphicsMode NATIVE on the class.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (java.io.FileOutputStream png = new java.io.FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("window: target/start.png");
        server.stop();
    }

    /**
     * Collects every non-empty TextView text under v, depth first and joined by " | ". Buttons are
     * TextViews, so their labels are included. The builder is returned so calls can be chained.
     */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}

package com.tortevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (run by ./start, not by the test suite): the stand-in lamp is
 * paired with the phone and stored as the user's lamp, MainTortevoActivity starts as the system
 * starts it, the intro opens over it and OK closes it; then it prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        pairLamp();
        storeLamp("Living room", LAMP);
        System.out.println("Paired lamp " + LAMP + ", stored as \"Living room\"");
        MainTortevoActivity main = startApp();
        System.out.println("Intro shown and closed with OK");
        System.out.println("Main screen:");
        int[] rows = {R.id.select_add_tortevo, R.id.triggers_recording_studio, R.id.tortevo_setup,
                R.id.app_configuration};
        for (int id : rows) {
            System.out.println("  " + ((TextView) main.findViewById(id)).getText());
        }
        System.out.println("  About");
        System.out.println("Triggers sign: " + colour(main, R.id.more_icon2));
        System.out.println("Setup sign: " + colour(main, R.id.more_icon3));
        System.out.println("Connected lamp id: " + MainTortevoActivity.foundTortevoId);
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
        }
    }

    private static String colour(MainTortevoActivity main, int id) {
        int c = ((TextView) main.findViewById(id)).getCurrentTextColor();
        return c == Color.BLACK ? "black (lamp connected)" : c == Color.LTGRAY ? "grey (no lamp)" : Integer.toHexString(c);
    }
}

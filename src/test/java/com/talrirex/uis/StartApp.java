package com.talrirex.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.uis.registration.EmailVerificationActivity;
import com.talrirex.uis.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The start (README): the server stand-in and the launcher under Robolectric, as the host would
 * start them. Prints what each screen shows and writes target/start-*.png. With -Dsignin=email:password
 * it signs in and goes on to the home screen.
 */
public class StartApp extends ServerTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, new Intent()).setup().get();
        screen = follow(screen);
        show(screen, "signin");
        String signin = System.getProperty("signin");
        if (signin != null && screen instanceof EmailVerificationActivity) {
            ((EditText) screen.findViewById(R.id.email)).setText(signin.split(":")[0]);
            ((EditText) screen.findViewById(R.id.password)).setText(signin.split(":")[1]);
            screen.findViewById(R.id.login).performClick();
            Activity login = screen;
            waitFor(login::isFinishing);
            screen = follow(follow(screen));
            show(screen, "home");
        }
    }

    /** Starts the screen the given one opened, once it has opened one. */
    private static Activity follow(Activity from) {
        waitFor(() -> from.isFinishing());
        Intent next = nextStarted(from);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        // Two seconds for the answers and the images (Glide loads them on its own threads).
        for (int i = 0; i < 100; i++) {
            waitFor(() -> true);
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.length() > 0 ? text.getText().toString() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

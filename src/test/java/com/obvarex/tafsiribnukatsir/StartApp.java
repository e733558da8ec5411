/*
 * Launches MainActivity once with BillingServiceStandIn registered as ReaderTestBase does and
 * waits for the loading dialog to close. It then prints the loaded URL, the dialog state and the
 * toolbar and drawer menu titles, and draws the window into target/reader.png. NATIVE graphics
 * mode makes Robolectric draw real pixels into the bitmap. It does not extend ReaderTestBase, so
 * the clock is left unchanged.
 */
package com.obvarex.tafsiribnukatsir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the reader in Robolectric, its host here, as the launcher does, with the ad and billing
 * stand-ins in place; prints what it shows and saves target/reader.png. Not a test: surefire's
 * default names leave it out, and README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(app));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ReaderTestBase.idleUntil(() -> !activity.dialog.isShowing());

        System.out.println("Halaman: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Dialog memuat tertutup: " + !activity.dialog.isShowing());
        System.out.println("Menu: " + titles(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()));
        System.out.println("Laci: " + titles(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()));

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view laid out by setup; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File png = new File("target/reader.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Gambar: " + png.getAbsolutePath());
    }

    /**
     * Joins titles with commas and puts each submenu's titles in brackets, recursing to any depth:
     * a menu with Home and a Group holding A and B gives "Home, Group [A, B]".
     */
    private static String titles(Menu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            titles.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
            if (menu.getItem(i).hasSubMenu()) {
                titles.append(" [").append(titles(menu.getItem(i).getSubMenu())).append("]");
            }
        }
        return titles.toString();
    }
}

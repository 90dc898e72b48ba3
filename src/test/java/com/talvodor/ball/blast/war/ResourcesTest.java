/*
 * Robolectric tests that check the app's built resources against its generated R classes. The
 * first test rebuilds the resource table by probing ids through the name helper and compares it
 * with the fields of both R classes. The other tests check the manifest, a layout, theme flags,
 * styleable attributes, a formatted string and drawable sizes, all through the app's one Resources
 * object.
 */
package com.talvodor.ball.blast.war;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.TextView;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void rClassesIndexExactlyTheLinkedTable() throws Exception {
        var table = new TreeMap<Integer, String>();
        // Type ids step by 0x10000 from 0x7f010000, e.g. 0x7f010000, 0x7f020000. Each loop stops
        // at the first id with no name, so the walk only finds types and entries numbered without
        // gaps.
        for (int type = 0x7f010000; name(type) != null; type += 0x10000) {
            for (int id = type; name(id) != null; id++) {
                table.put(id, name(id));
            }
        }
        // Both R classes must map to the same table, so the second package's R has to hold the
        // same ids and names.
        for (Class<?> r : new Class<?>[] {R.class, com.talvodor.ball.blast.two.R.class}) {
            var fields = new TreeMap<Integer, String>();
            for (var type : r.getClasses()) {
                // styleable is skipped because its fields are arrays and index positions, not
                // resource ids.
                if (!type.getSimpleName().equals("styleable")) {
                    for (var field : type.getFields()) {
                        // A second field with the same id replaces the first, so the equality
                        // check fails if names differ.
                        fields.put(field.getInt(null), type.getSimpleName() + "/" + field.getName());
                    }
                }
            }
            assertEquals(table, fields);
        }
    }

    private String name(int id) {
        try {
            // R field names use underscores where resource names have dots, e.g.
            // UnityThemeSelector.Translucent becomes UnityThemeSelector_Translucent.
            return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
        } catch (Resources.NotFoundException e) {
            // null is what ends both loops in the table walk.
            return null;
        }
    }

    @Test
    public void manifestNamesAppIconsAndTheme() {
        var info = app.getApplicationInfo();
        assertEquals("com.talvodor.ball.blast.war", app.getPackageName());
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.app_icon, info.icon);
        assertEquals(R.mipmap.app_icon_round, info.roundIconRes);
        assertEquals(R.style.UnityThemeSelector, info.theme);
    }

    @Test
    public void ratingDialogHoldsItsViews() {
        var dialog = LayoutInflater.from(app).inflate(R.layout.ratingdialog, null);
        assertTrue(dialog.findViewById(R.id.ratingBar) instanceof RatingBar);
        assertTrue(dialog.findViewById(R.id.textView) instanceof TextView);
    }

    @Test
    public void themesAreAsNamed() {
        assertTrue(flag(R.style.BaseUnityTheme, android.R.attr.windowNoTitle));
        assertTrue(flag(R.style.UnityThemeSelector, android.R.attr.windowFullscreen));
        assertTrue(flag(R.style.UnityThemeSelector_Translucent, android.R.attr.windowIsTranslucent));
        assertTrue(flag(R.style.Theme_Transparent, android.R.attr.windowIsTranslucent));
    }

    private boolean flag(int style, int attr) {
        // A fresh theme per call keeps one style's attributes from leaking into the next check.
        var theme = res.newTheme();
        theme.applyStyle(style, true);
        // A missing attribute reads as false, so it fails the assertion.
        return theme.obtainStyledAttributes(new int[] {attr}).getBoolean(0, false);
    }

    @Test
    public void adAttributesReadThroughStyleable() {
        var values = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "a").addAttribute(R.attr.adSizes, "b")
                .addAttribute(R.attr.adUnitId, "c").build(), R.styleable.AdsAttrs);
        // Each styleable index gives the attribute's position in the AdsAttrs array.
        assertEquals("a", values.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("b", values.getString(R.styleable.AdsAttrs_adSizes));
        assertEquals("c", values.getString(R.styleable.AdsAttrs_adUnitId));
    }

    @Test
    public void messageTakesTheAppName() {
        String name = res.getString(R.string.app_name);
        // The app name is passed as the format argument, and the string must begin with it.
        assertTrue(res.getString(R.string.common_google_play_services_unknown_issue, name).startsWith(name));
    }

    @Test
    public void imagesAreOnePixel() {
        for (int id : new int[] {R.drawable.ic_msg, R.mipmap.app_icon, R.mipmap.app_icon_round,
                R.mipmap.ic_launcher_background}) {
            assertEquals(1, app.getDrawable(id).getIntrinsicWidth());
        }
    }
}

package it.zalrotia.mylib;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import it.zalrotia.mylib.control.Profile;
import stubs.server.LibraryServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the home's tests: a profile the server hands out, what the home starts, its searches.
 */
public final class HomeProfile {

    /** Starts the server with the keys added to its profile, kept as the app keeps the server's. */
    public static LibraryServer serve(String keys) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/library.json")), UTF_8));
        JSONObject profile = data.getJSONObject("profile"), add = new JSONObject(keys);
        for (Iterator<String> it = add.keys(); it.hasNext(); ) {
            String key = it.next();
            profile.put(key, add.get(key));
        }
        Path file = Files.createTempFile("library", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(UTF_8));
        System.setProperty("library.data", file.toString());
        try {
            LibraryServer server = LibraryServer.start();
            Profile.getPreferences().edit().putString("PROFILE", profile.toString()).commit();
            Profile.init(RuntimeEnvironment.getApplication());
            return server;
        } finally {
            System.clearProperty("library.data");
        }
    }

    /** The simple name of the class the activity started last, else that intent's data. */
    public static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
            return next == null ? null : next.getDataString();
        String name = next.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The first view under root showing the text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Records the searches started: Robolectric's search dialog has nothing to show. */
    @Implements(SearchManager.class)
    public static class Search {
        public static final List<Bundle> started = new ArrayList<>();

        @Implementation
        protected void startSearch(String query, boolean select, ComponentName from, Bundle appData, boolean global) {
            started.add(appData == null ? Bundle.EMPTY : appData);
        }
    }
}

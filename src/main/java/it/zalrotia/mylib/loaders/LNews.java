/*
 * Fetches news items for some or all categories and returns them as raw JSON objects.
 * onStartLoading always forces a fresh load. loadInBackground builds the query, sends it and keeps
 * only the object entries of the NEWS array.
 */
package it.zalrotia.mylib.loaders;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.interactor.Interactor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carica le news (TITOLO, DATA, ...) dal servizio, eventualmente solo di alcune categorie.
 * Il risultato va al listener registrato con registerListener.
 */
public class LNews extends AsyncTaskLoader<List<JSONObject>> {

    private List<String> categories;

    public LNews(Context context) {
        super(context);
    }

    /**
     * Categorie da caricare; null o vuota per tutte.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so each start sends a new request.
        forceLoad();
    }

    @Override
    public List<JSONObject> loadInBackground() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "news");
        // Categories are joined with commas: ["a","b"] gives cat=a,b. A null or empty list sends
        // no cat parameter.
        if (categories != null && !categories.isEmpty())
            builder.appendQueryParameter("cat", TextUtils.join(",", categories));

        List<JSONObject> news = new ArrayList<>();

        Response response = Interactor.getNewSSL(builder, null);
        // A KOResponse, no reply and a reply without content are all handled the same way: no
        // items are added.
        if (response != null && !(response instanceof KOResponse) && response.getContent() != null) {
            JSONArray jNews = response.getContent().optJSONArray("NEWS");
            if (jNews != null)
                for (int i = 0; i < jNews.length(); i++) {
                    JSONObject item = jNews.optJSONObject(i);
                    if (item != null)
                        news.add(item);
                }
        }

        // Any failure gives an empty list, never null, so listeners cannot tell it apart from a
        // reply with no news.
        return news;
    }
}

/*
 * Shows a titled list of news rows, one for each item loaded by LNews. Title and categories must
 * be set before the view is created, because onCreateView reads them only there. The loader's
 * result arrives through its listener and is drawn into the list only while the view still exists.
 */
package it.zalrotia.mylib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.loaders.LNews;

import java.util.List;

import org.json.JSONObject;

/**
 * Riquadro con le news di alcune categorie (tutte se non indicate).
 */
public class FNewsBox extends Fragment {

    /**
     * Passed to the loader as it is; null or empty sends no category filter.
     */
    private List<String> categories;
    private String title;
    private LinearLayout newsList;

    public void setCategory(List<String> categories) {
        this.categories = categories;
    }

    public void overrideTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_newsbox, container, false);

        TextView titleView = root.findViewById(R.id.newsBoxTitle);
        if (title != null)
            titleView.setText(title);

        // Kept as a field so showNews can fill it later. onDestroyView clears it.
        newsList = root.findViewById(R.id.newsBoxList);

        // A new loader is made for each created view, and startLoading forces a load at once.
        LNews loader = new LNews(requireContext());
        loader.setCategories(categories);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<JSONObject>>() {
            @Override
            public void onLoadComplete(@NonNull Loader<List<JSONObject>> loader, List<JSONObject> news) {
                showNews(news);
            }
        });
        loader.startLoading();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        newsList = null;
    }

    private void showNews(List<JSONObject> news) {
        // A result arriving after the view is destroyed finds newsList null and is dropped.
        if (newsList == null || news == null)
            return;

        LayoutInflater inflater = getLayoutInflater();
        // Old rows are removed first, so a repeated result replaces the list instead of adding to
        // it.
        newsList.removeAllViews();
        for (JSONObject item : news) {
            // Inflating against newsList gives the row its layout params without attaching it;
            // addView then attaches it.
            View row = inflater.inflate(R.layout.f_news_item, newsList, false);
            ((TextView) row.findViewById(R.id.newsTitle)).setText(item.optString("TITOLO"));
            ((TextView) row.findViewById(R.id.newsDate)).setText(item.optString("DATA"));
            newsList.addView(row);
        }
    }
}

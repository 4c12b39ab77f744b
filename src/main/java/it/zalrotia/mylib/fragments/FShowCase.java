/*
 * Loads one showcase of documents and shows its title and one item per document, with title,
 * author and a cover if the document has a cover URL. The showcase code comes from the override
 * tag, or else from the fragment tag. The request runs on a plain thread, and the result is posted
 * to the main thread, where show draws it only if the view still exists. Covers are fetched by
 * CoverService and come back through a ResultReceiver on the main looper.
 */
package it.zalrotia.mylib.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.bean.SearchResult;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.interactor.Interactor;
import it.zalrotia.mylib.databinding.ImageShowcaseBinding;
import it.zalrotia.mylib.databinding.ImageShowcaseItemBinding;
import it.zalrotia.mylib.services.CoverService;

import org.json.JSONObject;

/**
 * Vetrina di documenti. L'indice della vetrina viene dal tag "vetrina&lt;N&gt;", "0" senza tag.
 */
public class FShowCase extends Fragment {

    private static final String TAG_PREFIX = "vetrina";

    /**
     * Set by overrideTag; when set, it takes precedence over the fragment's own tag.
     */
    private String tag;
    private ImageShowcaseBinding binding;

    /**
     * The no-argument constructor lets the framework recreate the fragment.
     */
    public FShowCase() {
    }

    /** mode: 2 per la vetrina con dettaglio, 0 altrimenti; la vetrina si mostra allo stesso modo. */
    public FShowCase(int mode) {
    }

    public void overrideTag(String tag) {
        this.tag = tag;
    }

    /**
     * Indice della vetrina da caricare.
     */
    private String getShowcaseIndex() {
        // A tag of "vetrina3" gives "3". "vetrina" alone, another prefix or no tag gives "0". The
        // rest after the prefix is not checked to be numeric.
        String t = tag != null ? tag : getTag();
        if (t != null && t.startsWith(TAG_PREFIX) && t.length() > TAG_PREFIX.length())
            return t.substring(TAG_PREFIX.length());
        return "0";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ImageShowcaseBinding.inflate(inflater, container, false);
        binding.dsSottotitolo.setVisibility(View.GONE);

        // These are read on the main thread while the fragment is attached; the worker thread uses
        // only these final copies.
        final Activity activity = getActivity();
        final Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "vetrina");
        builder.appendQueryParameter("cod", getShowcaseIndex());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject content = load(builder, activity);
                // Posting to the main looper is needed because show touches views. The post runs
                // even after the view is gone, and show checks for that through binding.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(content);
                    }
                });
            }
        }).start();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding makes a late show do nothing once the view is destroyed.
        binding = null;
    }

    private static JSONObject load(Uri.Builder builder, Activity activity) {
        Response response = Interactor.getNewSSL(builder, activity);
        // A KOResponse and no reply both become null, which show ignores.
        if (response == null || response instanceof KOResponse)
            return null;
        return response.getContent();
    }

    private void show(JSONObject content) {
        if (binding == null || content == null)
            return;

        binding.ds.setText(content.optString("TITOLO"));

        // The title is already set when parsing runs. On a parse error the old items stay, because
        // the list is cleared only after parsing succeeds.
        Document[] docs;
        try {
            docs = SearchResult.parseDocuments(content);
        } catch (Exception e) {
            SLog.e("Errore nella lettura della vetrina", e);
            return;
        }
        if (docs == null)
            return;

        LayoutInflater inflater = getLayoutInflater();
        binding.showcase.removeAllViews();
        for (Document doc : docs) {
            if (doc == null)
                continue;

            // With attachToParent true, each item joins the showcase as it is inflated, so no
            // addView follows.
            ImageShowcaseItemBinding item = ImageShowcaseItemBinding.inflate(inflater, binding.showcase, true);
            item.titolo.setText(doc.getTitle());
            item.autore.setText(doc.getAuthor());
            // A document with a blank cover URL keeps the item's default image and starts no
            // service.
            if (Strings.isNotBlank(doc.getCoverURL()))
                requestCover(doc, item.copertina);
        }
    }

    private void requestCover(Document doc, final ImageView cover) {
        Intent intent = new Intent(requireContext(), CoverService.class);
        intent.putExtra("document", doc);
        // Results arrive on the main looper, so the ImageView can be set directly. A non-OK code
        // or missing data leaves the image unchanged.
        intent.putExtra("coverReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK && resultData != null)
                    cover.setImageBitmap(resultData.getParcelable("coverBitmap"));
            }
        });
        requireContext().startService(intent);
    }
}

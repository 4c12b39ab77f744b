/*
 * Shows the user's purchase suggestions grouped by library, using two levels of RecyclerView.
 * LocsAdapter gives one block per library, and each block holds a nested list driven by
 * SuggAdapter. onCreate calls Credentials.doLogin, and onResume loads only when Credentials.hold()
 * is true; a login request that ends without RESULT_OK closes the screen. load fetches the list
 * through InteractorSugg on a background thread, and show groups it on the UI thread. Tapping a
 * suggestion opens ASuggestionInsert with that suggestion and its library, while the floating
 * button opens the same screen empty.
 */
package it.zalrotia.mylib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.Suggestion;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.interactor.InteractorSugg;
import it.zalrotia.mylib.databinding.SuggestionBinding;
import it.zalrotia.mylib.databinding.SuggestionsBinding;
import it.zalrotia.mylib.databinding.SuggestionsLocsBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggerimenti d'acquisto dell'utente, raggruppati per biblioteca.
 */
public class ASuggestions extends MSActivity {

    /**
     * Set in onCreate and used afterwards to reach every view of the layout.
     */
    private SuggestionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SuggestionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.slSuggestionList.setLayoutManager(new LinearLayoutManager(this));
        binding.backButton.setOnClickListener(v -> onBackPressed());
        binding.fab.setOnClickListener(v -> startActivity(new Intent(this, ASuggestionInsert.class)));

        // Login is only requested here; loading waits for onResume, which runs again when a login
        // screen returns.
        Credentials.doLogin(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list reloads on every resume, a suggestion added or edited in
        // ASuggestionInsert shows up on return.
        if (Credentials.hold())
            load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login annullato
        if (requestCode == Credentials.LOGIN_REQUEST && resultCode != RESULT_OK)
            finish();
    }

    private void load() {
        // The list comes from the network, so it is fetched on this thread and handed to show on
        // the UI thread.
        new Thread(() -> {
            List<Suggestion> suggs = InteractorSugg.list(this);
            runOnUiThread(() -> show(suggs));
        }).start();
    }

    private void show(List<Suggestion> suggs) {
        // A null list leaves the previous content and the empty message exactly as they were,
        // unlike an empty list, which clears them.
        if (suggs == null || isFinishing())
            return;

        // LinkedHashMap keeps libraries in the order of their first suggestion; for example,
        // locations A, B, A give group A with two items, then group B with one.
        Map<String, List<Suggestion>> byLoc = new LinkedHashMap<>();
        for (Suggestion sugg : suggs) {
            List<Suggestion> locSuggs = byLoc.get(sugg.getLoc());
            if (locSuggs == null) {
                locSuggs = new ArrayList<>();
                byLoc.put(sugg.getLoc(), locSuggs);
            }
            locSuggs.add(sugg);
        }

        // The empty message depends on the whole list, not on the groups.
        binding.noSugg.setVisibility(suggs.isEmpty() ? View.VISIBLE : View.GONE);
        // The entries are copied into a list so LocsAdapter can reach them by position.
        binding.slSuggestionList.setAdapter(new LocsAdapter(new ArrayList<>(byLoc.entrySet())));
    }

    private void open(Suggestion sugg) {
        Intent intent = new Intent(this, ASuggestionInsert.class);
        intent.putExtra("sugg", sugg);
        // The library is also passed as its own extra next to the whole suggestion.
        intent.putExtra("selectedLoc", sugg.getLoc());
        startActivity(intent);
    }

    private static void field(TextView label, TextView value, String text) {
        // Blank text hides both the label and the value, so a missing field leaves no orphan
        // label; the text is still set so a recycled row never keeps an old value.
        int visibility = Strings.isBlank(text) ? View.GONE : View.VISIBLE;
        label.setVisibility(visibility);
        value.setVisibility(visibility);
        value.setText(text);
    }

    /**
     * One holder type serves both adapters by carrying the generated binding of its row.
     */
    private static class Holder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        final B binding;

        Holder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Un gruppo per biblioteca
     */
    private class LocsAdapter extends RecyclerView.Adapter<Holder<SuggestionsLocsBinding>> {
        private final List<Map.Entry<String, List<Suggestion>>> groups;

        LocsAdapter(List<Map.Entry<String, List<Suggestion>>> groups) {
            this.groups = groups;
        }

        @NonNull
        @Override
        public Holder<SuggestionsLocsBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SuggestionsLocsBinding b = SuggestionsLocsBinding.inflate(getLayoutInflater(), parent, false);
            // Each block's inner list gets its own layout manager once, when the holder is
            // created; with nested scrolling off, the outer list does all the scrolling.
            b.sugList.setLayoutManager(new LinearLayoutManager(ASuggestions.this));
            b.sugList.setNestedScrollingEnabled(false);
            return new Holder<>(b);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<SuggestionsLocsBinding> holder, int position) {
            Map.Entry<String, List<Suggestion>> group = groups.get(position);
            String locDS = Profile.getLocDs(group.getKey());
            // When Profile has no text for the library, its raw key is shown instead.
            holder.binding.locDS.setText(Strings.isBlank(locDS) ? group.getKey() : locDS);
            // Each bind installs a new inner adapter, so a recycled block shows only its new
            // group.
            holder.binding.sugList.setAdapter(new SuggAdapter(group.getValue()));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    /**
     * I suggerimenti di una biblioteca
     */
    private class SuggAdapter extends RecyclerView.Adapter<Holder<SuggestionBinding>> {
        private final List<Suggestion> suggs;

        SuggAdapter(List<Suggestion> suggs) {
            this.suggs = suggs;
        }

        @NonNull
        @Override
        public Holder<SuggestionBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder<>(SuggestionBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<SuggestionBinding> holder, int position) {
            Suggestion sugg = suggs.get(position);
            SuggestionBinding b = holder.binding;
            b.suggTitolo.setText(sugg.getTitolo());
            field(b.suggAutoreLabel, b.suggAutore, sugg.getAutore());
            field(b.suggEditoreLabel, b.suggEditore, sugg.getEditore());
            field(b.suggAnnoLabel, b.suggAnno, sugg.getAnno());
            field(b.suggPrezzoLabel, b.suggPrezzo, sugg.getPrezzo());
            field(b.suggNoteUtenteLabel, b.suggNoteUtente, sugg.getNotaUtente());
            // Passing null always hides the librarian-note label and value.
            field(b.suggNotaBibliotecarioLabel, b.suggNotaBibliotecario, null);
            field(b.suggStatoDSLabel, b.suggStatoDS, sugg.getStato());
            field(b.suggDataLabel, b.suggData, sugg.getData());
            // The listener is set on every bind, so a recycled row opens the suggestion now shown
            // in it.
            b.getRoot().setOnClickListener(v -> open(sugg));
        }

        @Override
        public int getItemCount() {
            return suggs.size();
        }
    }
}

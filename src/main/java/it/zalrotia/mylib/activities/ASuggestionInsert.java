/*
 * Shows a suggestion form that either collects a new suggestion or displays an existing one. When
 * the intent carries a "sugg" parcel, its fields are filled and locked, the insert button is
 * hidden, and a delete button appears if the suggestion is cancellable. Without one, the form is
 * empty and InsertClick validates it and sends it through InteractorSugg.insert. The chosen
 * library code is kept in the hidden suggHidden view, which is the only place InsertClick reads it
 * from. That code comes from the "selectedLoc" extra, from the single available library, or from a
 * picker dialog. Credentials.doLogin runs last, and onActivityResult closes the form when the
 * login result is not RESULT_OK.
 */
package it.zalrotia.mylib.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.Suggestion;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.Talk;
import it.zalrotia.mylib.control.interactor.InteractorSugg;

import java.util.Collections;
import java.util.List;

public class ASuggestionInsert extends MSActivity {

    private Button suggInsert;
    private Button suggCancel;
    private Button suggBiblioteca;
    private EditText suggAutoreEdit;
    private EditText suggEditoreEdit;
    private EditText suggAnnoEdit;
    private EditText suggTitoloEdit;
    private EditText suggNoteUtenteEdit;
    private EditText suggPrezzoEdit;
    /**
     * Holds the selected library code rather than its description; an empty text means no library
     * has been chosen yet.
     */
    private TextView suggHidden;
    private Suggestion sugg;

    /**
     * Cached list of library codes from InteractorSugg.getLocs. It is null until loaded, or if the
     * load returned null, and it is shared with the picker's click listener.
     */
    private List<String> locs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sugg_insert);

        // A null value means new-suggestion mode; a non-null value means view mode for an existing
        // suggestion.
        sugg = getIntent().getParcelableExtra("sugg");

        String selectedLoc = getIntent().getStringExtra("selectedLoc");

        suggTitoloEdit = findViewById(R.id.suggTitoloEdit);
        // The title is filled and locked whenever a suggestion is given. Each of the other fields
        // is filled and locked only when the suggestion has a value for it: non-blank for author,
        // publisher and year, non-null for price and note.
        if (sugg != null) {
            suggTitoloEdit.setText(sugg.getTitolo());
            suggTitoloEdit.setEnabled(false);
            suggTitoloEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggAutoreEdit = findViewById(R.id.suggAutoreEdit);
        if (sugg != null && Strings.isNotBlank(sugg.getAutore())) {
            suggAutoreEdit.setText(sugg.getAutore());
            suggAutoreEdit.setEnabled(false);
            suggAutoreEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggEditoreEdit = findViewById(R.id.suggEditoreEdit);
        if (sugg != null && Strings.isNotBlank(sugg.getEditore())) {
            suggEditoreEdit.setText(sugg.getEditore());
            suggEditoreEdit.setEnabled(false);
            suggEditoreEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggAnnoEdit = findViewById(R.id.suggAnnoEdit);
        if (sugg != null && Strings.isNotBlank(sugg.getAnno())) {
            suggAnnoEdit.setText(sugg.getAnno());
            suggAnnoEdit.setEnabled(false);
            suggAnnoEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggPrezzoEdit = findViewById(R.id.suggPrezzoEdit);
        if (sugg != null && sugg.getPrezzo() != null) {
            suggPrezzoEdit.setText(sugg.getPrezzo());
            suggPrezzoEdit.setEnabled(false);
            suggPrezzoEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggNoteUtenteEdit = findViewById(R.id.suggNoteUtenteEdit);
        if (sugg != null && sugg.getNotaUtente() != null) {
            suggNoteUtenteEdit.setText(sugg.getNotaUtente());
            suggNoteUtenteEdit.setEnabled(false);
            suggNoteUtenteEdit.setTextColor(getResources().getColor(R.color.TextDayNightBlack));
        }
        suggHidden = findViewById(R.id.suggHidden);

        suggBiblioteca = findViewById(R.id.suggBiblioteca);
        // There are five outcomes. An explicit selectedLoc is shown as fixed text. Otherwise the
        // loaded list decides: an empty list shows a toast, a single entry is auto-selected,
        // several entries enable a picker, and a null list closes the form.
        if (selectedLoc != null) {
            suggBiblioteca.setVisibility(View.GONE);
            TextView suggBiblio = (TextView) findView(R.id.suggBibliotecaText);
            suggBiblio.setVisibility(View.VISIBLE);
            suggBiblio.setText(Profile.getLocDs(selectedLoc));
            suggHidden.setText(selectedLoc);
        } else {
            // On a new instance locs is still null here, so this call loads it.
            if (locs == null) {
                locs = InteractorSugg.getLocs(this);
            }
            if (locs != null && locs.size() == 0) {
                Talk.sToast(ASuggestionInsert.this, getString(R.string.no_biblio_abil));
            } else if (locs != null && locs.size() == 1) {
                // With one library the button is hidden but the code still goes into suggHidden,
                // so insert works without any user choice.
                suggBiblioteca.setVisibility(View.GONE);
                String locCD = locs.get(0);
                suggBiblioteca.setText(Profile.getLocDs(locCD));
                suggHidden.setText(locCD);
            } else if (locs != null) {
                suggBiblioteca = findViewById(R.id.suggBiblioteca);
                suggBiblioteca.setOnClickListener(view -> {
                    // Reloads and re-checks the list on each click, so a list that has become null
                    // or empty only shows a toast instead of opening an empty dialog.
                    if (locs == null) {
                        locs = InteractorSugg.getLocs(this);
                    }
                    if (locs == null || locs.isEmpty()) {
                        Talk.sToast(ASuggestionInsert.this, R.string.slSuggNoLocs);
                        return;
                    }
                    // Sorting locs in place by description keeps locsDS index-aligned with locs.
                    // This lets the dialog's `which` index map back to the matching code through
                    // locs.get(which).
                    Collections.sort(locs, (o1, o2) ->
                            Profile.getLocDs(o1).compareToIgnoreCase(Profile.getLocDs(o2)));
                    final String[] locsDS = new String[locs.size()];
                    for (int i = 0; i < locs.size(); i++) {
                        locsDS[i] = Profile.getLocDs(locs.get(i));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.slSuggLoc);
                    builder.setItems(locsDS, (dialog, which) -> {
                        String locCD = locs.get(which);
                        suggBiblioteca.setText(Profile.getLocDs(locCD));
                        suggHidden.setText(locCD);
                    });
                    builder.show();
                });
            } else if (locs == null) {
                // The form is closed whenever the list is null. The toast is shown only when
                // Credentials.hold() is true.
                finish();
                if (Credentials.hold()) {
                    Talk.sToast(ASuggestionInsert.this, R.string.no_biblio_abil);
                }
            }
        }

        // Deletion asks for confirmation first. On confirm, remove is called with the activity
        // from MSActivity.getWActivity(), a success or error toast follows, and the form finishes
        // in both cases.
        if (sugg != null && sugg.isCancellabile()) {
            ImageButton eliminaSugg = (ImageButton) findView(R.id.elimina_suggerimento);
            eliminaSugg.setVisibility(View.VISIBLE);
            eliminaSugg.setOnClickListener(v -> {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ASuggestionInsert.this);
                alertBuilder.setMessage(R.string.eliminare_questo_sugg);
                alertBuilder.setPositiveButton(R.string.conferma, (dialog, which) -> {
                    if (InteractorSugg.remove(sugg, (MSActivity) MSActivity.getWActivity().get())) {
                        Talk.lToast(ASuggestionInsert.this, R.string.operazione_eseguita);
                    } else {
                        Talk.lToast(ASuggestionInsert.this, R.string.genericError);
                    }
                    finish();
                });

                alertBuilder.setNegativeButton(R.string.dn_annulla, null);

                AlertDialog alert = alertBuilder.create();
                alert.show();
            });
        }

        suggInsert = findViewById(R.id.suggInsert);
        suggCancel = findViewById(R.id.suggCancel);

        // In new mode, cancel returns RESULT_CANCELED. In view mode, the insert button is hidden
        // and the cancel button is relabelled and acts as back.
        if (sugg == null) {
            suggInsert.setOnClickListener(new InsertClick());
            suggCancel.setOnClickListener(view -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        } else {
            suggInsert.setVisibility(View.GONE);
            suggCancel.setText(R.string.indietro);
            suggCancel.setOnClickListener(view -> ASuggestionInsert.this.onBackPressed());
        }

        // Runs after all views and listeners are set up; the outcome is handled in
        // onActivityResult under Credentials.LOGIN_REQUEST.
        Credentials.doLogin(this, ASuggestionInsert.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the login request closes the form.
        if (requestCode == Credentials.LOGIN_REQUEST) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    public void doBack(View view) {
        onBackPressed();
    }

    /**
     * Valida i campi e inserisce un nuovo suggerimento
     */
    private class InsertClick implements View.OnClickListener {
        /**
         * Title and library code are required and checked in that order; the first one missing
         * shows a toast and stops. The remaining fields are copied as typed, including empty
         * strings. The local Suggestion shadows the field, which stays null in this mode.
         */
        @Override
        public void onClick(View view) {
            Suggestion sugg = new Suggestion();
            String titolo = suggTitoloEdit.getText().toString();
            if (Strings.isBlank(titolo)) {
                Talk.lToast(ASuggestionInsert.this, R.string.slSuggMissingTitle);
                return;
            }
            String locCD = suggHidden.getText().toString();
            if (Strings.isBlank(locCD)) {
                Talk.lToast(ASuggestionInsert.this, R.string.slSuggMissingLocCD);
                return;
            }
            sugg.setTitolo(titolo);
            sugg.setAutore(suggAutoreEdit.getText().toString());
            sugg.setEditore(suggEditoreEdit.getText().toString());
            sugg.setAnno(suggAnnoEdit.getText().toString());
            sugg.setPrezzo(suggPrezzoEdit.getText().toString());
            sugg.setNotaUtente(suggNoteUtenteEdit.getText().toString());

            InteractorSugg.insert(locCD, sugg, ASuggestionInsert.this, new Response() {
                @Override
                public void run(boolean success, String msg) {
                    // On failure the callback returns without setting a result, so the form stays
                    // open for another attempt. On success it reports RESULT_OK and closes.
                    if (!success) {
                        return;
                    }
                    ASuggestionInsert.this.setResult(RESULT_OK);
                    ASuggestionInsert.this.finish();
                }
            });
        }
    }
}

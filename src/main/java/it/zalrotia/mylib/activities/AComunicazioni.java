/*
 * Lists the communications held in MSApplication.comunicazioni, one row each with short
 * description, text and date. The list is read once in onCreate, so later changes to that field
 * show only when the screen is created again. An ArrayAdapter subclass fills the rows itself,
 * bolding the title of any communication whose state is "N".
 */
package it.zalrotia.mylib.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.base.MSApplication;
import it.zalrotia.mylib.bean.Comunicazioni;

import java.util.ArrayList;
import java.util.List;

/**
 * Le comunicazioni dell'utente scaricate dalla home; quelle non lette in grassetto.
 */
public class AComunicazioni extends MSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_comunicazioni);

        List<Comunicazioni> comunicazioni = ((MSApplication) getApplication()).comunicazioni;
        // A null field becomes an empty list, so the adapter has no rows and the view set by
        // setEmptyView is shown instead.
        if (comunicazioni == null)
            comunicazioni = new ArrayList<>();

        ListView list = findViewById(R.id.comunicazioniList);
        list.setEmptyView(findViewById(R.id.comunicazioniEmpty));
        list.setAdapter(new ArrayAdapter<Comunicazioni>(this, R.layout.a_comunicazioni_item, comunicazioni) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row the ListView passes in and inflates a new one only when
                // there is none.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.a_comunicazioni_item, parent, false);
                Comunicazioni comu = getItem(position);

                TextView titolo = view.findViewById(R.id.comunicazioniTitolo);
                titolo.setText(comu.getDsBreve());
                // The check ignores case, so "N" and "n" both give BOLD and any other value, empty
                // included, gives NORMAL; the NORMAL branch also resets a recycled row that was
                // bold.
                titolo.setTypeface(null, "N".equalsIgnoreCase(comu.getDsStato()) ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) view.findViewById(R.id.comunicazioniTesto)).setText(comu.getTesto());
                ((TextView) view.findViewById(R.id.comunicazioniData)).setText(comu.getData());
                return view;
            }
        });
    }
}

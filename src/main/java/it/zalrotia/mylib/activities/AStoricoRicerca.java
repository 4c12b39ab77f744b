/*
 * Builds a search form for a history screen and hands its values to AStorico. The two date hints
 * are preset to today and to the same day one year earlier, both in dd-MM-yyyy. On send, the
 * checked radio button becomes a sort key and the network is checked. If a connection is
 * available, AStorico is started with the sort key, the date range, the query text and a fixed
 * filter extra, and this form finishes itself.
 */
package it.zalrotia.mylib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.control.Talk;
import it.zalrotia.mylib.util.Network;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;

public class AStoricoRicerca extends MSActivity {

    TextView cerca, datada, dataa;
    JSONArray json = null;
    String radiovalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storico_ricerca);

        cerca = findViewById(R.id.cercaEdit);
        datada = findViewById(R.id.datadaEdit);
        dataa = findViewById(R.id.dataaEdit);

        // The upper bound is formatted before the calendar is moved back one year. Swapping these
        // steps would give both hints the earlier date.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String data_a = formatter.format(calendar.getTime());
        calendar.add(Calendar.YEAR, -1);
        String data_da = formatter.format(calendar.getTime());
        datada.setHint(data_da);
        dataa.setHint(data_a);

        RadioGroup radioGroup = findViewById(R.id.radioGroup1);
        RadioButton radioButton1 = findViewById(R.id.radio1);
        RadioButton radioButton2 = findViewById(R.id.radio2);
        RadioButton radioButton3 = findViewById(R.id.radio3);

        Button invia = findViewById(R.id.invia);
        invia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "data" is the default, so radio1 or no checked button both sort by "data".
                // radio3 is tested first and maps to "tipo", and radio2 maps to "titolo".
                radiovalue = "data";
                if (radioButton3.isChecked()) {
                    radiovalue = "tipo";
                } else if (radioButton2.isChecked()) {
                    radiovalue = "titolo";
                }

                // With no connection only a toast is shown and the form stays open with its input
                // intact.
                if (!Network.checkStatus(AStoricoRicerca.this)) {
                    Talk.sToast(AStoricoRicerca.this, R.string.noConnection);
                } else {
                    Intent intent = new Intent(AStoricoRicerca.this, AStorico.class);
                    intent.putExtra("sort", radiovalue);
                    // An empty field falls back to the date shown as its hint, so an untouched
                    // form searches the last year. Typed text is passed on exactly as entered.
                    if (datada.getText().toString().isEmpty()) {
                        intent.putExtra("dtDa", data_da);
                    } else {
                        intent.putExtra("dtDa", datada.getText().toString());
                    }

                    if (dataa.getText().toString().isEmpty()) {
                        intent.putExtra("dtA", data_a);
                    } else {
                        intent.putExtra("dtA", dataa.getText().toString());
                    }

                    intent.putExtra("q", cerca.getText().toString());
                    intent.putExtra("filtra", "wpaige");
                    startActivity(intent);
                    // Finishing removes the form, so AStorico takes its place rather than stacking
                    // on top of it.
                    finish();
                }
            }
        });
    }

    /**
     * Delegates to onBackPressed so that a view click behaves like the system back key.
     */
    public void doBack(View view) {
        onBackPressed();
    }
}

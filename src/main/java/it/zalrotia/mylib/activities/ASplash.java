package it.zalrotia.mylib.activities;

import android.content.Intent;
import android.os.Bundle;

import it.zalrotia.mylib.base.MSActivity;

/**
 * Avvio dell'app: apre la home passandole i dati del lancio (redirect OAuth, link al catalogo,
 * extra delle notifiche).
 */
public class ASplash extends MSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, AHome.class);
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}

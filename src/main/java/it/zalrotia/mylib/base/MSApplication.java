package it.zalrotia.mylib.base;

import android.app.Application;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.Comunicazioni;
import it.zalrotia.mylib.control.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: loads the library's profile before any screen starts and keeps the last
 * communications fetched by the home.
 */
public class MSApplication extends Application {

    public List<Comunicazioni> comunicazioni = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Profile.init(this);
        } catch (Exception e) {
            SLog.e("Error starting app", e);
        }
    }
}

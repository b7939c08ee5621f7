/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by any registry: asks for runtime permissions through a headless support Fragment and emits whether all were granted. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /* Emits true if every permission is already granted, otherwise after the user answers the system dialog. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                FragmentActivity host = activity != null ? activity : fragment.requireActivity();
                boolean granted = true;
                for (String p : permissions) {
                    granted &= ContextCompat.checkSelfPermission(host, p) == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) return Observable.just(true);
                // When any permission is missing, every permission passed in goes to the system
                // dialog, whereas the library asks only for those not yet granted.
                FragmentManager fm = fragment != null ? fragment.getChildFragmentManager() : host.getSupportFragmentManager();
                PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
                if (f == null) {
                    f = new PermissionsFragment();
                    fm.beginTransaction().add(f, TAG).commitNow();
                }
                return f.request(permissions);
            }
        });
    }

    /* Headless fragment that owns the system request and receives its result. */
    public static class PermissionsFragment extends Fragment {
        private final Map<Integer, PublishSubject<Boolean>> pending = new HashMap<>();
        private int nextCode = 1;

        Observable<Boolean> request(String[] permissions) {
            int code = nextCode;
            // Each call takes its own request code, cycling 1, 2, … 0xFFFF and then back to 1
            // (0xFFFF % 0xFFFF + 1 = 1), unlike the library's single fixed code; the code is how
            // onRequestPermissionsResult finds the waiting subject.
            nextCode = nextCode % 0xFFFF + 1;
            PublishSubject<Boolean> subject = PublishSubject.create();
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> subject = pending.remove(requestCode);
            if (subject == null) return;
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}

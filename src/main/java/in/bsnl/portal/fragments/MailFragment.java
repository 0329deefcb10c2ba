/*
 * Shows the fixed fragment_mail layout, with no data or behaviour of its own.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;

/**
 * Default content of MailActivity.
 */
public class MailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mail, container, false);
    }
}

/*
 * An empty Fragment subclass that adds no behaviour of its own.
 */
package it.zalrotia.mylib.fragments;

import androidx.fragment.app.Fragment;

public class FBacheca extends Fragment {
}

package cn.quavotia.fragment;

import androidx.fragment.app.Fragment;

/**
 * The library's base page: the tab and lesson pages extend it.
 */
public class BaseFragment extends Fragment {
}

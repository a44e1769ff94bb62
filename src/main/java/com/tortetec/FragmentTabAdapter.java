/*
 * Keeps one fragment from the list in the container and replaces it when the RadioGroup's checked
 * button changes. The constructor shows the starting fragment at once and then registers itself as
 * the group's listener. isRecording(true) freezes the tabs: a click on the other tab checks the
 * current tab's button again. An optional listener hears about each swap that really happens.
 */
package com.tortetec;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.tortetec.cotuo.R;

import java.util.List;

/**
 * Shows one fragment of the list in the container and swaps it when the radio group's checked
 * button changes: main_rg_recoder is tab 0 (video), main_rg_photo tab 1 (photo). Other buttons of
 * the group swap nothing.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index into fragments of the fragment now shown; onCheckedChanged compares against it and
     * updates it.
     */
    private int currentTab;
    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private RadioGroup rgs;
    /**
     * Set only through isRecording(boolean); while it is true, no tab swap takes place.
     */
    private boolean isRecording = false;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    /**
     * currentTab must be a valid index into fragments, because that fragment is committed before
     * any click arrives.
     */
    public FragmentTabAdapter(int currentTab, FragmentActivity fragmentActivity, List<Fragment> fragments,
                              int fragmentContentId, RadioGroup rgs) {
        this.currentTab = currentTab;
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(fragmentContentId, fragments.get(currentTab)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index;
        if (checkedId == R.id.main_rg_recoder) {
            index = 0;
        } else if (checkedId == R.id.main_rg_photo) {
            index = 1;
        } else {
            return;
        }
        if (index == currentTab) {
            return;
        }
        // While recording the tab stays; the current tab's button is checked again.
        if (isRecording) {
            // check() fires onCheckedChanged again with the current tab's id. That call maps to
            // currentTab and returns at the equality check, so the revert does not loop.
            rgs.check(currentTab == 0 ? R.id.main_rg_recoder : R.id.main_rg_photo);
            return;
        }
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(fragmentContentId, fragments.get(index)).commit();
        // Updated only after the commit, so the next click is compared against the fragment that
        // is now shown.
        currentTab = index;
        // The listener is told only about real swaps, never about ignored buttons, repeated clicks
        // or reverts made while recording.
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void isRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * A class with an empty default method rather than an interface, so a subclass overrides only
     * what it needs.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        }
    }
}

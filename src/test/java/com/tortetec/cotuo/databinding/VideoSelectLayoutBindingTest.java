/*
 * Checks the generated binding for the video-select layout. Each field is the view found by its id
 * in the inflated root. The root maps back to the same binding through DataBindingUtil, and bind
 * refuses a view that is not the layout root.
 */
package com.tortetec.cotuo.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tortetec.AppTestRunner;
import com.tortetec.cotuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoSelectLayoutBindingTest {
    LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void inflateBindsTheLayoutViews() {
        VideoSelectLayoutBinding binding = VideoSelectLayoutBinding.inflate(inflater);
        View root = binding.getRoot();
        assertSame(root.findViewById(R.id.title_layout), binding.titleLayout);
        assertSame(root.findViewById(R.id.mBtnBack), binding.mBtnBack);
        assertSame(root.findViewById(R.id.mTitlebarText), binding.mTitlebarText);
        assertSame(root.findViewById(R.id.video_shoot), binding.videoShoot);
        assertSame(root.findViewById(R.id.video_select_recyclerview), binding.videoSelectRecyclerview);
        // nextStep is checked by the text the layout gives it rather than by an id lookup.
        assertEquals("Next", binding.nextStep.getText().toString());
        assertSame(binding, DataBindingUtil.getBinding(root));
    }

    @Test
    public void dataBindingUtilFindsTheBindingThroughTheMapper() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // With attachToParent set, the inflated root becomes the parent's first child and the
        // binding stays reachable from that root.
        VideoSelectLayoutBinding binding = VideoSelectLayoutBinding.inflate(inflater, parent, true);
        assertSame(parent.getChildAt(0), binding.getRoot());
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        // a view that is not this layout's root is refused
        try {
            // Reaching fail() means bind accepted a child view; a RuntimeException is the passing
            // case.
            VideoSelectLayoutBinding.bind(binding.nextStep);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}

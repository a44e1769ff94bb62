package com.tortetec;

import static org.junit.Assert.assertEquals;

import com.tortetec.nvtkit.NVTKitModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SmokeTest {
    @Rule
    public CameraRule card = new CameraRule();

    @Test
    public void connects() throws Exception {
        new NVTKitModel(RuntimeEnvironment.getApplication());
        assertEquals(NVTKitModel.INIT_SUCCESS, NVTKitModel.getInitState());
    }
}

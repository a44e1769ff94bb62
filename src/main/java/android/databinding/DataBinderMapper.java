package android.databinding;

import android.view.View;

import com.tortetec.cotuo.BR;
import com.tortetec.cotuo.R;
import com.tortetec.cotuo.databinding.VideoSelectLayoutBinding;

/**
 * What the data-binding processor generates for the app: DataBindingUtil asks it for the binding of
 * a layout. Only video_select_layout has one.
 */
class DataBinderMapper {
    // ViewDataBinding reads it: the manifest's minSdkVersion.
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.video_select_layout) {
            return VideoSelectLayoutBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/video_select_layout_0".equals(tag)) {
            return R.layout.video_select_layout;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }
}

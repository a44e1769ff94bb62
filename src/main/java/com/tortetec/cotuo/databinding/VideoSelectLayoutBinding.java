/*
 * Holds typed references to the views of the video_select_layout layout. The constructor has
 * mapBindings fill a seven-slot array, with slot 0 the root LinearLayout and slots 1 to 6 the
 * views registered in sViewsWithIds, and casts each slot into a field. The layout declares no
 * variables, so setVariable and onFieldChange return false and executeBindings only clears the
 * dirty flags that invalidateAll sets. The static inflate and bind methods are the ways to get an
 * instance, and each one reaches the constructor through bind or DataBindingUtil.
 */
package com.tortetec.cotuo.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.tortetec.cotuo.R;

public class VideoSelectLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns; for example R.id.next_step
     * maps to 6, so bindings[6] is cast into nextStep.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.mBtnBack, 2);
        sViewsWithIds.put(R.id.mTitlebarText, 3);
        sViewsWithIds.put(R.id.video_shoot, 4);
        sViewsWithIds.put(R.id.video_select_recyclerview, 5);
        sViewsWithIds.put(R.id.next_step, 6);
    }
    /**
     * Starts as -1L, with all bits set, so a binding counts as pending even before the
     * constructor's invalidateAll narrows the flags to 0x1L.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.ImageView mBtnBack;
    public final android.widget.TextView mTitlebarText;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView nextStep;
    public final android.widget.RelativeLayout titleLayout;
    public final android.support.v7.widget.RecyclerView videoSelectRecyclerview;
    public final android.widget.ImageView videoShoot;

    public VideoSelectLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots cover the root at index 0 plus the six ids registered in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mBtnBack = (android.widget.ImageView) bindings[2];
        this.mTitlebarText = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextStep = (android.widget.TextView) bindings[6];
        this.titleLayout = (android.widget.RelativeLayout) bindings[1];
        this.videoSelectRecyclerview = (android.support.v7.widget.RecyclerView) bindings[5];
        this.videoShoot = (android.widget.ImageView) bindings[4];
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings next runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the flags under the same lock that invalidateAll uses; with no
            // variables, nothing is left to apply afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static VideoSelectLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VideoSelectLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (VideoSelectLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.tortetec.cotuo.R.layout.video_select_layout, root, attachToRoot, bindingComponent);
    }
    public static VideoSelectLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VideoSelectLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and goes straight to bind, so the tag check in bind also
        // applies to the freshly inflated view.
        return bind(inflater.inflate(com.tortetec.cotuo.R.layout.video_select_layout, null, false), bindingComponent);
    }
    public static VideoSelectLayoutBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VideoSelectLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag is accepted; any other tag, or no tag, throws
        // before the constructor would cast slots to the wrong view types.
        if (!"layout/video_select_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoSelectLayoutBinding(bindingComponent, view);
    }
}

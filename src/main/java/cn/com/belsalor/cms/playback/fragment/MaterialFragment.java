/*
 * Shows the documents attached to one VideoModel as a vertical list, or a no-data panel when there
 * are none. The model comes in through the two-argument constructor and is read only when lazyLoad
 * runs. lazyLoad looks up both views in the inflated ui_fragment_material layout, makes exactly
 * one of them visible, and builds the adapter only for the list case.
 */
package cn.com.belsalor.cms.playback.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.DocumentModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.ui.adapter.MaterialAdapter;

import java.util.List;

@SuppressLint("ValidFragment")
public class MaterialFragment extends LazyLoadbackFragment {

    private Context mContext;
    private VideoModel mVideoModel;
    private RecyclerView rv_material;

    public MaterialFragment() {
    }

    /**
     * Use this constructor to pass the model. With the no-argument constructor both fields stay
     * null, and lazyLoad then shows the no-data panel.
     */
    public MaterialFragment(Context mContext, VideoModel mVideoModel) {
        this.mContext = mContext;
        this.mVideoModel = mVideoModel;
    }

    @Override
    protected void lazyLoad() {
        LinearLayout layout = (LinearLayout) getContentView().findViewById(R.id.ll_live_material_nodata);
        rv_material = (RecyclerView) getContentView().findViewById(R.id.rv_material);
        // A null model, a null list and an empty list all count as no data. The short-circuit
        // order keeps getDocumentList from being called on a null model.
        if (mVideoModel == null || mVideoModel.getDocumentList() == null || mVideoModel.getDocumentList().size() <= 0) {
            layout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space reserved in the layout.
            rv_material.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.INVISIBLE);
            rv_material.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rv_material.setLayoutManager(layoutManager);
            List<DocumentModel> documentModels = mVideoModel.getDocumentList();
            MaterialAdapter materialAdapter = new MaterialAdapter(getActivity(), documentModels);
            rv_material.setAdapter(materialAdapter);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.ui_fragment_material;
    }

}

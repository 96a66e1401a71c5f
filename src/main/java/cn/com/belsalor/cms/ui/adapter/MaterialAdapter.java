/*
 * Binds document entries in a RecyclerView through BaseRecyclerAdapter, whose convert callback
 * fills each item_material row with title, uploader and upload time. Each label prefix stays even
 * when its value is null. Tapping the look text opens DocumentLookActivity with the file URI under
 * the key "url", or shows a short toast when the URI is null or empty.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.DocumentModel;
import cn.com.belsalor.cms.ui.activity.DocumentLookActivity;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.util.List;

public class MaterialAdapter extends BaseRecyclerAdapter<DocumentModel> {

    private static final String TAG = SearchClassAdapter.class.getSimpleName();
    private Context mContext;

    public MaterialAdapter(Context mContext, List<DocumentModel> datas) {
        super(mContext, R.layout.item_material, datas);
        this.mContext = mContext;
    }

    @Override
    public void convert(MyRecyclerViewHolder holder, final DocumentModel documentModel, int position) {

        if (documentModel.getTitle() != null) {
            holder.setText(R.id.tv_matrtial_title, "标题： " + documentModel.getTitle());
        } else {
            holder.setText(R.id.tv_matrtial_title, "标题： ");
        }
        if (documentModel.getCreatorName()!=null){
            holder.setText(R.id.tv_matrtial_name,"上传者： " + documentModel.getCreatorName());
        }else {
            holder.setText(R.id.tv_matrtial_name, "上传者： ");
        }
        if (documentModel.getCreateTime()!=null){
            holder.setText(R.id.tv_matrtial_time, "上传时间： " + documentModel.getCreateTime());
        }else {
            holder.setText(R.id.tv_matrtial_time, "上传时间： ");
        }
        TextView tv= holder.getView(R.id.tv_matrtial_look);
        // Captured as final at bind time, and each bind installs a fresh listener, so a recycled
        // holder opens the URI of the row it currently shows.
        final String url = documentModel.getFileUri();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs at tap time against the captured value, so a null or empty
                // URI never reaches the activity.
                if (url != null && !"".equals(url)) {
                    skipAct(DocumentLookActivity.class, "url", url);

                }else {
                    ToastUtil.showShortToast(mContext, "文件为空");
                }
            }
        });
    }
}

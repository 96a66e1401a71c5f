/*
 * Backs a list view of questions, with one row for each QuestionModel in the list passed to the
 * constructor. Each row shows a 1-based index label, the title and a count. Rows are inflated once
 * and reused. Each bind reads the model at its position and, if a start listener has been set,
 * wires the row's button to report that position.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.QuestionModel;

import java.util.List;

public class QuestionAdapter extends BaseAdapter{

    /**
     * The constructor stores the caller's list reference as is. getCount reads its size on each
     * call, so the list must not be null, and the caller's later edits appear once the view
     * refreshes.
     */
    private List<QuestionModel> questionModelList;
    private Context mContext;
    private OnStartTestClickListener onStartTestClickListener;

    public QuestionAdapter(Context mContext, List<QuestionModel> questionModelList){
        this.questionModelList=questionModelList;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return questionModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionModel questionModel=questionModelList.get(position);
        // A recycled row is reused when one is passed in. The child views are looked up again on
        // every bind because no holder is cached on the row.
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_question,parent,false);
        }
        TextView indexText=convertView.findViewById(R.id.indexText);
        TextView titleText=convertView.findViewById(R.id.titleText);
        TextView timesText=convertView.findViewById(R.id.timesText);
        Button startTestBtn=convertView.findViewById(R.id.startTestBtn);
        // The listener must be set before rows are bound. Rows bound earlier get no click handler
        // until they are bound again.
        if (onStartTestClickListener!=null){
            startTestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStartTestClickListener.onStartTestClick(v,position);
                }
            });
        }
        if (questionModel!=null){
            // The label is the fixed prefix, position plus one, and a colon, so position 0 shows
            // the prefix followed by 1:.
            indexText.setText("测试"+(position+1)+":");
            titleText.setText(questionModel.getTitle());
            timesText.setText(questionModel.getTimes()+"次");
        }
        return convertView;
    }

    public void setOnStartTestClickListener(OnStartTestClickListener onStartTestClickListener){
        this.onStartTestClickListener=onStartTestClickListener;
    }


    public interface  OnStartTestClickListener{
        void onStartTestClick(View v,int position);
    }
}

/*
 * Holds one inflated list row and caches its child views by ID, so repeated lookups skip
 * findViewById. The holder stores itself as the row's tag. The static get method recovers it from
 * that tag when a recycled row is passed in, and otherwise inflates a new row, so any row given to
 * get must have come from this class. Each setter finds its child through getView and returns the
 * holder for chaining. The Picasso setters load images asynchronously into the found ImageView.
 */
package cn.com.belsalor.cms.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class BaseViewHolder {
    /**
     * Child views keyed by view ID, filled lazily by getView and kept for the life of the row.
     */
    private SparseArray<View> viewS;
    private View conVertView;
    private int position;
    /**
     * Used only by the Picasso setters; inflation uses the parent's context instead.
     */
    private Context mContext;


    /**
     * Inflates with attachToRoot false, so the row takes the parent's layout params without being
     * added to the parent here.
     */
    public BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.position = position;
        this.viewS = new SparseArray<>();
        conVertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag is the only link back from a recycled row to its holder; get depends on it.
        conVertView.setTag(this);
    }

    /**
     * For a recycled view the layoutId argument is ignored; the holder keeps the row from when it
     * was first inflated, and its position is updated to the given one.
     */
    public static BaseViewHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseViewHolder(parent.getContext(), parent, layoutId, position);
        }
        // The tag is cast without a check, so a convertView inflated elsewhere makes this throw
        // ClassCastException.
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * The result is cast unchecked, so the caller's expected type must match the real view or a
     * ClassCastException occurs where it is used. An ID that is not in the row yields null, and
     * the setters below then throw NullPointerException.
     */
    public <T extends View> T getView(int viewId) {
        View view = viewS.get(viewId);
        if (view == null) {
            if (conVertView != null) {
                view = conVertView.findViewById(viewId);
                viewS.put(viewId, view);
            }
        }
        return (T) view;
    }


    public View getConVertView() {
        return conVertView;
    }

    public BaseViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageId);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageByUrl(int viewId, String url) {
        // Loads asynchronously; if the load fails, the launcher icon is shown instead.
        Picasso.with(mContext).load(url).error(R.mipmap.ic_launcher).into((ImageView) getView(viewId));

        return this;
    }

    public BaseViewHolder setLocalImageByUrl(int viewId, int url) {
        // Picasso's int overload loads a drawable resource ID, and no error image is set here.
        Picasso.with(mContext).load(url).into((ImageView) getView(viewId));

        return this;
    }
    public BaseViewHolder setSDImageByUrl(int viewId, String sdCardFilePath) {
        // The path is wrapped in a File so that Picasso reads the image from local storage.
        File file = new File(sdCardFilePath);
        Picasso.with(mContext).load(file).error(R.mipmap.ic_launcher).into((ImageView) getView(viewId));
        return this;
    }

    public int getPosition() {
        return position;
    }
}

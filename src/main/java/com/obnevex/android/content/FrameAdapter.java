/*
 * Supplies the frame gallery. Position 0 is an empty "no frame" entry, and each later position
 * shows a thumbnail drawable whose item id is the matching full-size frame resource. The
 * thumbnails and frames arrays are parallel by index, so they must keep the same length and order.
 * FrameItemClickListener casts the item id to int and hands it to setFrameResult, so picking
 * position 0 passes 0.
 */
package com.obnevex.android.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnevex.android.pro.R;

/**
 * Adapter of the frame gallery.
 *
 */
final class FrameAdapter extends BaseAdapter {

    /**
     * Ids of the thumbnail frames.
     */
    private Integer[] thumbnails = {
            0,
            R.drawable.frame_tmb_05,
            R.drawable.frame_tmb_13,
            R.drawable.frame_tmb_16,
            R.drawable.frame_tmb_19,
            R.drawable.frame_tmb_23,
            R.drawable.frame_tmb_26,
            R.drawable.frame_tmb_28,
            R.drawable.frame_tmb_30,
            R.drawable.frame_tmb_31
    };

    /**
     * Ids of image frames.
     */
    private Integer[] frames = {
            0,
            R.drawable.frame_05,
            R.drawable.frame_13,
            R.drawable.frame_16,
            R.drawable.frame_19,
            R.drawable.frame_23,
            R.drawable.frame_26,
            R.drawable.frame_28,
            R.drawable.frame_30,
            R.drawable.frame_31
    };

	/**
	 * Outer activity
	 */
	final FrameListActivity activity;

    /**
     * Constructor
     *
     * @param activity outer activity
     */
    public FrameAdapter(FrameListActivity activity) {
    	super();
        this.activity = activity;
    }

    /* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// The count comes from thumbnails, but getItemId indexes frames by the same position, so a
		// longer thumbnails array would throw there.
		return thumbnails.length;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		// No item object is exposed; the chosen frame travels only as the item id.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Returns the full-size frame resource, not the position. For example, position 1 gives
		// R.drawable.frame_05, and position 0 gives 0.
		return frames[position];
	}

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView imageView;

        view = convertView;

        // A new row is inflated only when there is no recycled view to reuse.
        if (view == null) {
        	LayoutInflater inflater = (LayoutInflater)parent.getContext().
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	view = inflater.inflate(R.layout.upload_frame_item, null);
        }

        imageView = (ImageView)view.findViewById(R.id.upload_frame_image);

        // The image is cleared for position 0 so a recycled row does not keep another position's
        // thumbnail.
        if (position == 0) {
        	imageView.setImageDrawable(null);
        } else {
        	imageView.setImageResource(thumbnails[position]);
        }

        return view;
    }
}

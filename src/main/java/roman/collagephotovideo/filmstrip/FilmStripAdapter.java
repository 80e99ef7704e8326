/*
 * Binds each bitmap of a caller-owned list to an inflated film strip item, reusing recycled rows
 * through a holder stored as the row's tag. The list is kept by reference, so its size when the
 * host asks decides the count, and changes show only when the host view asks again.
 */
package roman.collagephotovideo.filmstrip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import roman.collagephotovideo.R;

public class FilmStripAdapter extends BaseAdapter 
{

	private static ViewHolder holder;
	/**
	 * Static, so one colour applies to every adapter; it is read on each getView call, so a change
	 * shows on rows bound afterwards.
	 */
	public static int backgroundColor = Color.WHITE;
	
	private ArrayList<Bitmap> bitmaps;
	private LayoutInflater inflater;	
	private Context context;
	
	public FilmStripAdapter(Context context, ArrayList<Bitmap> bitmaps )
	{
		this.context=context;
		this.bitmaps=bitmaps;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
		return this.bitmaps.size();
	}

	@Override
	public Object getItem(int index) 
	{
		// Callers get the position back, not the bitmap.
		return index;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.collage_film_strip_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_add_photo);
			holder.baseLayout = (FrameLayout) convertView.findViewById(R.id.baseLayout);
			// The holder rides on the row as its tag so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
        } 
		else 
        {
        	holder = (ViewHolder) convertView.getTag();
        }
    	holder.image.setImageBitmap(bitmaps.get(position));

    	holder.baseLayout.setBackgroundColor(backgroundColor);

        return convertView;
	}
	
	private static class ViewHolder
	{
		ImageView image;
		FrameLayout baseLayout;
	}
}

/*
 * Adapts a list of FaceInfo entries to a grid of 30dp square ImageViews. Every position but the
 * last decodes a PNG from the app's assets, under the face set named by
 * BaseApplication.faceListInfo. The last position shows the face_delete_selector drawable instead.
 * Each image view also gets the entry's path and value stored as keyed tags, so code holding the
 * view can read them back.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.FaceInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.UiUtils;

public class FaceGridViewAdapter extends MyBaseAdapter {

	/**
	 * Held by reference and never copied. Whatever the final entry holds, it is drawn as the
	 * delete cell; only its path and value are used.
	 */
	private List<FaceInfo> faces;
	private Context context;
	
	public FaceGridViewAdapter(List<FaceInfo> faces,Context context){
		this.faces = faces;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// The holder kept in the tag lets a recycled cell skip inflating and findViewById.
		if(convertView==null){
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.face_image, null);
			hodler.image = (ImageView) convertView.findViewById(R.id.face_img);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		try {
			// Size is reset on every bind, so a recycled cell always ends up 30dp on each side.
			// The LayoutParams type must match the image's parent in face_image.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(UiUtils.dipToPx(context, 30), UiUtils.dipToPx(context, 30));
			hodler.image.setLayoutParams(p);
			String path, value;
			// the last item is the delete button
			if(position !=(faces.size()-1)){
				// Face images are read from assets under the current face set's name, e.g.
				// face/<set>/png/<path>; BaseApplication.faceListInfo must be set before the grid
				// binds.
				path ="face/"+BaseApplication.faceListInfo.getName()+"/png/"+faces.get(position).getPath();
				value =faces.get(position).getValue();
				// An asset that fails to open throws before setImageBitmap and both setTag calls.
				// The catch then leaves a recycled cell showing its previous image and tags.
				Bitmap image = BitmapFactory.decodeStream(context.getAssets().open(path));
				hodler.image.setImageBitmap(image);
			}else{
				path = faces.get(position).getPath();
				value = faces.get(position).getValue();
				hodler.image.setImageResource(R.drawable.face_delete_selector);
			}
			// Tags are keyed by resource ids, as View.setTag(int, Object) requires, so the two
			// values do not overwrite each other or the view's plain tag.
			hodler.image.setTag(R.string.face_path,path);
			hodler.image.setTag(R.string.face_value, value);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHodler{
		private ImageView image;
	}

}

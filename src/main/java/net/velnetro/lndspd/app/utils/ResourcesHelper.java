/*
 * Loads the emoticon index from an asset file and resolves a face value to its image path.
 * loadFaceList reads the asset as text and parses it into a FaceListInfo. getFacePath reads only
 * the shared BaseApplication.faceListInfo, so it returns null until that field has been set.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

import net.velnetro.lndspd.app.beans.FaceInfo;
import net.velnetro.lndspd.app.beans.FaceListInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class ResourcesHelper {

	public static FaceListInfo loadFaceList(Context ctx, String faceIndexPath) {
		String	json=readAssetText(ctx, faceIndexPath);
		// Stays null if parsing throws; a failed read hands empty text to the parser.
		FaceListInfo collectionList=null;
		try {
			collectionList=JSONConvertHelper.parseJson(json, FaceListInfo.class);
		} catch (JSONConvertException e) {
			e.printStackTrace();
		}
		return collectionList;
	}


	private static String readAssetText(Context ctx,String assetPath){
		String assetText="";
		try {
			InputStream is = ctx.getResources().getAssets().open(assetPath);  
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// The bytes are decoded as GB2312, so the asset must use that encoding; any error
			// returns the empty string.
			assetText=new String(buffer, "GB2312");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return assetText;
	}

	
	public static String getFacePath(String faceValue){
		String facePath=null;
		if(BaseApplication.faceListInfo!=null){
			List<FaceInfo> collection=BaseApplication.faceListInfo.getCollection();
			// The loop does not stop at a match, so when several entries share the value the last
			// one wins; for example, list name qq and path smile.png give face/qq/png/smile.png.
			for (int i = 0; i < collection.size(); i++) {
				facePath=faceValue.equals(collection.get(i).getValue())
						? "face/"+BaseApplication.faceListInfo.getName()+"/png/"+collection.get(i).getPath()
						: facePath;
			}
		}
		return facePath;
	}

}

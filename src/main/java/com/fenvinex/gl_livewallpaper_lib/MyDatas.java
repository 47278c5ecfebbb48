/*
 * Builds and keeps the GPU-side assets for an OpenGL ES 1.1 renderer: geometry buffers in DataInfo
 * records and textures in ImageDataInfo records, each stored under a caller-chosen name. setData
 * copies float and short arrays into direct native-order buffers and, when both the caller and
 * vboFlag allow it, also uploads them to vertex buffer objects. setObjData parses a Wavefront OBJ
 * asset into flat triangle arrays and passes them to setData. The setImage variants redraw a
 * drawable or bitmap into a padded, vertically flipped bitmap whose sides come from getGLHeight,
 * then upload it as a texture. GL work goes through the GL11 given to the constructor and through
 * GLUtils, so these methods must run where that context is current.
 */
package com.fenvinex.gl_livewallpaper_lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyDatas {
	/**
	 * Only QUALITY_NOMAL and QUALITY_LOW have their own tables in getGLHeight; QUALITY_HIGH and
	 * any other value fall to its default branch.
	 */
	public static final int QUALITY_HIGH = 0;		//ピクセルサイズ切り上げ無し
	public static final int QUALITY_NOMAL = 1;		//ピクセルサイズ切り上げ有り(画質高め)
	public static final int QUALITY_LOW = 2;		//ピクセルサイズ切り上げ有り(画質低め)

	/**
	 * One named mesh holds the client-side buffers and their sizes in bytes. When it is uploaded,
	 * it also holds the VBO names and each attribute's byte offset inside the shared array buffer;
	 * the IDs stay null and the offsets stay 0 when no VBO was made.
	 */
	public class DataInfo{
		public int vertexMode = GL10.GL_TRIANGLES;
		public FloatBuffer vertex = null;
		public FloatBuffer normal = null;
		public FloatBuffer imageMap = null;
		public ShortBuffer element = null;
		public int vertexOffset = 0;
		public int normalOffset = 0;
		public int imageMapOffset = 0;
		public int vertexSize = 0;
		public int normalSize = 0;
		public int imageMapSize = 0;
		public int elementSize = 0;

		public Integer vboDataID = null;
		public Integer vboElementID = null;
	}
	/**
	 * width and height hold the source image's own size, not the padded power-of-two size of the
	 * uploaded texture; openGLID is the texture name from glGenTextures.
	 */
	public class ImageDataInfo{
		public int width = 0;
		public int height = 0;
		public Integer openGLID = null;
	}


	private GL11 gl = null;
	/**
	 * When false, setData never creates VBOs, whatever its videoMemory argument says.
	 */
	private boolean vboFlag = false;
	private Context context = null;
	private Resources res = null;
	/**
	 * Insertion-ordered, so unsetAll frees entries in the order they were added; reusing a name
	 * replaces the entry after its old GL objects are freed.
	 */
	private LinkedHashMap<String, DataInfo> dataInfos = new LinkedHashMap<String, DataInfo>();
	private LinkedHashMap<String, ImageDataInfo> images = new LinkedHashMap<String, ImageDataInfo>();

	MyDatas(Context context, GL11 gl, boolean vboFlag){
		this.context = context;
		this.res = context.getResources();
		this.gl = gl;
		this.vboFlag = vboFlag;
	}

	public void setData(String dataName, float[] vertex, float[] normal, float[] imageMap, short[] element){
		setData(dataName, vertex, normal, imageMap, element, false);
	}
	/**
	 * Any of the four arrays may be null, which leaves that buffer null and its size 0.
	 * Client-side buffers are always built, so a DataInfo can be drawn from client arrays even
	 * when VBOs are also made.
	 */
	public void setData(String dataName, float[] vertex, float[] normal, float[] imageMap, short[] element, boolean videoMemory){

		if(dataInfos.containsKey(dataName)){
			delData(dataName);
		}

		DataInfo tmp = new DataInfo();
		ByteBuffer vb = null;

		if(vertex != null){
			// Sizes are in bytes: 9 floats (three xyz vertices) give 36.
			tmp.vertexSize = vertex.length * 4;						// FloatBufferで4
			vb = ByteBuffer.allocateDirect(tmp.vertexSize);
			// GL reads these buffers from native code, so they are direct and use the device's
			// byte order.
			vb.order(ByteOrder.nativeOrder());
			tmp.vertex = vb.asFloatBuffer();
			tmp.vertex.clear();
			tmp.vertex.put(vertex);
			// Rewinds so the GL upload and any later pointer call start at the first value.
			tmp.vertex.position(0);
		}
		if(normal != null){
			tmp.normalSize = normal.length * 4;
			vb = ByteBuffer.allocateDirect(tmp.normalSize);
			vb.order(ByteOrder.nativeOrder());
			tmp.normal = vb.asFloatBuffer();
			tmp.normal.clear();
			tmp.normal.put(normal);
			tmp.normal.position(0);
		}
		if(imageMap != null){
			tmp.imageMapSize = imageMap.length * 4;
			vb = ByteBuffer.allocateDirect(tmp.imageMapSize);
			vb.order(ByteOrder.nativeOrder());
			tmp.imageMap = vb.asFloatBuffer();
			tmp.imageMap.clear();
			tmp.imageMap.put(imageMap);
			tmp.imageMap.position(0);
		}
		if(element != null){
			tmp.elementSize = element.length * 2;					// ShortBufferで2
			vb = ByteBuffer.allocateDirect(tmp.elementSize);
			vb.order(ByteOrder.nativeOrder());
			tmp.element = vb.asShortBuffer();
			tmp.element.clear();
			tmp.element.put(element);
			tmp.element.position(0);
		}

		// Vertex, normal and texture data share one array buffer, so its size is the sum of the
		// three byte sizes.
		final int size = tmp.vertexSize + tmp.normalSize + tmp.imageMapSize;
		if(videoMemory && vboFlag){

			if(size > 0){

				int offset = 0;
				final int[] vbo = new int[1];
				gl.glGenBuffers(vbo.length, vbo, 0);
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vbo[0]);
				// Allocates the whole buffer with no data, then fills it piece by piece. With 36
				// vertex bytes, 36 normal bytes and 24 texture bytes, the offsets become 0, 36 and
				// 72 within a 96-byte buffer; an absent array takes no space and the next one
				// moves up.
				gl.glBufferData(GL11.GL_ARRAY_BUFFER, size, null, GL11.GL_STATIC_DRAW);

				// バッファに頂点データをセット(頂点座標)
				if(vertex != null){
					gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, offset, tmp.vertexSize, tmp.vertex);
					tmp.vertexOffset = offset;
					offset += tmp.vertexSize;
				}
				// バッファに頂点データをセット(法線ベクトル)
				if(normal != null){
					gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, offset, tmp.normalSize, tmp.normal);
					tmp.normalOffset = offset;
					offset += tmp.normalSize;
				}
				// バッファに頂点データをセット(テクスチャ座標)
				if(imageMap != null){
					gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, offset, tmp.imageMapSize, tmp.imageMap);
					tmp.imageMapOffset = offset;
					offset += tmp.imageMapSize;
				}

				// お掃除
				gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

				tmp.vboDataID = vbo[0];
			}

			// Indices go in their own element array buffer, which is made whenever element is not
			// null, even if size is 0.
			if(element != null){
				// バッファを作成
				final int[] vbo = new int[1];
				gl.glGenBuffers(vbo.length, vbo, 0);

				// elementバッファ確保・転送
				gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vbo[0]);
				gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, tmp.elementSize, tmp.element, GL11.GL_STATIC_DRAW);

				// お掃除
				gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

				tmp.vboElementID = vbo[0];
			}
		}

		// Stored only after any GL upload, so the entry's IDs are already set when callers fetch
		// it.
		dataInfos.put(dataName, tmp);
	}

	public void setImage(String imageName, int resId){
		setImage(imageName, resId, QUALITY_HIGH, false, false);
	}
	public void setImage(String imageName, Bitmap bitmap){
		setImage(imageName, bitmap, QUALITY_HIGH, false, false);
	}
	public void setImage(String imageName, int resId, boolean xRepeat, boolean yRepeat){
		setImage(imageName, resId, QUALITY_HIGH, xRepeat, yRepeat);
	}
	public void setImage(String imageName, Bitmap bitmap, boolean xRepeat, boolean yRepeat){
		setImage(imageName, bitmap, QUALITY_HIGH, xRepeat, yRepeat);
	}
	/**
	 * Replaces any texture already under imageName, rasterises the drawable at its intrinsic size
	 * mapped through getGLWidth and getGLHeight, and uploads it as a linear-filtered 2D texture.
	 */
	public void setImage(String imageName, int resId, int quality, boolean xRepeat, boolean yRepeat){
		if(images.containsKey(imageName)){
			delImage(imageName);
		}

		Drawable drawable = res.getDrawable(resId);

		ImageDataInfo tmp = new ImageDataInfo();
		tmp.width = drawable.getIntrinsicWidth();
		tmp.height = drawable.getIntrinsicHeight();

		// For a 100x300 drawable, QUALITY_HIGH gives 128x512, QUALITY_NOMAL gives 128x256 and
		// QUALITY_LOW gives 64x128.
		int glWidth = getGLWidth(tmp.width, quality);
		int glHeight = getGLHeight(tmp.height, quality);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Bitmap tmpBitmap = Bitmap.createBitmap(glWidth, glHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(tmpBitmap);

		// Mirrors the canvas top to bottom about its centre, so the first bitmap row holds the
		// image's bottom row.
		c.scale(1f, -1f, glWidth / 2f, glHeight / 2f);

		// The drawable is stretched to fill the whole padded bitmap, so no margin is left and the
		// aspect ratio becomes glWidth:glHeight.
		drawable.setBounds(0, 0, glWidth, glHeight);
		drawable.draw(c);

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// REPEAT tiles the texture along that axis when texture coordinates go outside 0 to 1;
		// CLAMP_TO_EDGE stretches the edge texels instead.
		if(xRepeat){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
		}else{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		}
		if(yRepeat){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT);
		}else{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		}
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tmpBitmap, 0);
		// texImage2D has already copied the pixels into the bound texture, so the temporary bitmap
		// can be freed at once.
		tmpBitmap.recycle();
		tmp.openGLID = textures[0];

		images.put(imageName, tmp);

	}

	/**
	 * Follows the same steps as the resource version but starts from an existing bitmap; only the
	 * scaled copy is recycled, and the caller's bitmap is left untouched.
	 */
	public void setImage(String imageName, Bitmap bitmap, int quality, boolean xRepeat, boolean yRepeat){
		if(images.containsKey(imageName)){
			delImage(imageName);
		}

		ImageDataInfo tmp = new ImageDataInfo();
		tmp.width = bitmap.getWidth();
		tmp.height = bitmap.getHeight();

		int glWidth = getGLWidth(tmp.width, quality);
		int glHeight = getGLHeight(tmp.height, quality);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Bitmap tmpBitmap = Bitmap.createBitmap(glWidth, glHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(tmpBitmap);

		c.scale(1f, -1f, glWidth / 2f, glHeight / 2f);

		// Scales the whole source rectangle into the padded size, with bitmap filtering from
		// paint.
		c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, glWidth, glHeight), paint);

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		if(xRepeat){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_REPEAT);
		}else{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		}
		if(yRepeat){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_REPEAT);
		}else{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		}
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tmpBitmap, 0);
		tmpBitmap.recycle();
		tmp.openGLID = textures[0];

		images.put(imageName, tmp);

	}

	/**
	 * Frees whichever VBOs exist for this name before dropping the entry; unknown names are
	 * ignored.
	 */
	public void delData(String dataName){
		if(dataInfos.containsKey(dataName)){
			if(dataInfos.get(dataName).vboDataID != null){
				final int[] vbo = new int[]{ dataInfos.get(dataName).vboDataID };
				gl.glDeleteBuffers(1, vbo, 0);
			}

			if(dataInfos.get(dataName).vboElementID != null){
				final int[] vbo = new int[]{ dataInfos.get(dataName).vboElementID };
				gl.glDeleteBuffers(1, vbo, 0);
			}

			dataInfos.remove(dataName);
		}
	}
	/**
	 * Deletes the GL texture and forgets the entry; unknown names are ignored.
	 */
	public void delImage(String imageName){
		if(images.containsKey(imageName)){
			deleteTexture(images.get(imageName).openGLID);
			images.remove(imageName);
		}
	}
	/**
	 * Removes every mesh and then every texture, freeing their GL objects.
	 */
	public void unsetAll(){
		ArrayList<String> infoList = new ArrayList<String>();
		ArrayList<String> imageList = new ArrayList<String>();

		Set<Entry<String, DataInfo>> dataInfosSet = dataInfos.entrySet();
		Set<Entry<String, ImageDataInfo>> imagesSet = images.entrySet();

		Iterator<Entry<String, DataInfo>> dataInfosIt = dataInfosSet.iterator();
		Iterator<Entry<String, ImageDataInfo>> imagesIt = imagesSet.iterator();

		// Keys are copied first because delData and delImage remove entries from the maps, which
		// would make a still-running iterator throw ConcurrentModificationException.
		while(dataInfosIt.hasNext()) {
			Map.Entry<String, DataInfo> entry = dataInfosIt.next();
			infoList.add(entry.getKey());
		}
		while(imagesIt.hasNext()) {
			Map.Entry<String, ImageDataInfo> entry = imagesIt.next();
			imageList.add(entry.getKey());
		}

		int i;
		for(i=0; i<infoList.size(); i++){
			delData(infoList.get(i));
		}
		for(i=0; i<imageList.size(); i++){
			delImage(imageList.get(i));
		}
	}

	private void deleteTexture(int texId){
		int[] textures = new int[]{ texId };
		gl.glDeleteTextures(1, textures, 0);
	}
	/**
	 * Returns null for an unknown name.
	 */
	public DataInfo getDataInfo(String dataName){
		if(dataInfos.containsKey(dataName)){
			return dataInfos.get(dataName);
		}else{
			return null;
		}
	}
	public ImageDataInfo getImageDataInfo(String imageName){
		if(images.containsKey(imageName)){
			return images.get(imageName);
		}else{
			return null;
		}
	}

	/**
	 * Reads an OBJ file from the app's assets and stores it under dataName as an unindexed
	 * triangle list. Returns false if the asset cannot be read or has no face lines, and true once
	 * setData has run.
	 */
	public boolean setObjData(String dataName, String fileName){
		String lineData;
		String[] splitData;
		ArrayList<float[]> vertexTmp = new ArrayList<float[]>();
		ArrayList<float[]> normalTmp = new ArrayList<float[]>();
		ArrayList<float[]> imageMapTmp = new ArrayList<float[]>();
		ArrayList<String[]> drawTmp = new ArrayList<String[]>();
		int vertexCounter = 0;
		int normalCounter = 0;
		int imageMapCounter = 0;
		int drawCounter =0;

		// try-with-resources closes both the reader and the asset stream, also when reading fails.
		try (InputStream file = context.getAssets().open(fileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(file))) {
			do{
				lineData = in.readLine();
				if(lineData != null){

					// Values are split on single spaces after the prefix; "vn " and "vt " lines
					// never match this test because their second character is not a space.
					if(lineData.startsWith("v ")){
						splitData = lineData.substring(2).trim().split(" ");
						vertexTmp.add(new float[]{ Float.valueOf(splitData[0]).floatValue(), Float.valueOf(splitData[1]).floatValue(), Float.valueOf(splitData[2]).floatValue() });
						vertexCounter++;
					}

					if(lineData.startsWith("vn ")){
						splitData = lineData.substring(3).trim().split(" ");
						normalTmp.add(new float[]{ Float.valueOf(splitData[0]).floatValue(), Float.valueOf(splitData[1]).floatValue(), Float.valueOf(splitData[2]).floatValue() });
						normalCounter++;
					}

					if(lineData.startsWith("vt ")){
						splitData = lineData.substring(3).trim().split(" ");
						imageMapTmp.add(new float[]{ Float.valueOf(splitData[0]).floatValue(), Float.valueOf(splitData[1]).floatValue() });
						imageMapCounter++;
					}

					// Only the first three vertex tokens of a face are kept, so each face line
					// becomes exactly one triangle.
					if(lineData.startsWith("f ")){
						splitData = lineData.substring(2).trim().split(" ");
						drawTmp.add(new String[]{ splitData[0], splitData[1], splitData[2] });
						drawCounter++;
					}
				}
			}while(lineData != null);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if(drawCounter == 0){
			return false;
		}

		String[] faceData;
		int ii;
		// Every face gets three corners: 9 floats of position, 9 of normal and 6 of texture
		// coordinates.
		float[] vertex = new float[drawCounter * 3 * 3];
		float[] normal = new float[drawCounter * 3 * 3];
		float[] imageMap = new float[drawCounter * 2 * 3];
		boolean normalFlag = false;
		boolean imageMapFlag = false;

		// For face i, corner ii writes positions and normals at i*9+ii*3 and texture coordinates
		// at i*6+ii*2; face 2, corner 1 starts at 21 and 14.
		for(int i=0; i<drawTmp.size(); i++){
			faceData = drawTmp.get(i);

			for(ii=0; ii<3; ii++){
				// "5/2/7" splits to 5, 2, 7; "5//7" to 5, empty, 7; "5/2" to 5, 2; and "5" to 5
				// alone. String.split drops trailing empties, so "5//" becomes just 5.
				splitData = faceData[ii].split("/");

				if(splitData[0].equals("") == false){
					// OBJ indices start at 1, hence the -1 when reading the lists.
					vertex[i * 9 + ii * 3 + 0] = vertexTmp.get(Integer.valueOf(splitData[0])-1)[0];
					vertex[i * 9 + ii * 3 + 1] = vertexTmp.get(Integer.valueOf(splitData[0])-1)[1];
					vertex[i * 9 + ii * 3 + 2] = vertexTmp.get(Integer.valueOf(splitData[0])-1)[2];
				}

				// 頂点番号のみの面指定ではテクスチャ座標は無し
				if(splitData.length > 1 && splitData[1].equals("") == false){
					// One corner with texture coordinates is enough to keep the whole imageMap
					// array; corners without them get (0, 0).
					imageMapFlag = true;
					imageMap[i * 6 + ii * 2 + 0] = imageMapTmp.get(Integer.valueOf(splitData[1])-1)[0];
					imageMap[i * 6 + ii * 2 + 1] = imageMapTmp.get(Integer.valueOf(splitData[1])-1)[1];
				}else{
					imageMap[i * 6 + ii * 2 + 0] = 0;
					imageMap[i * 6 + ii * 2 + 1] = 0;
				}

				if(splitData.length > 2){
					if(splitData[2].equals("") == false){
						// As with texture coordinates, normals are kept if any corner names one,
						// and the rest stay (0, 0, 0).
						normalFlag = true;
						normal[i * 9 + ii * 3 + 0] = normalTmp.get(Integer.valueOf(splitData[2])-1)[0];
						normal[i * 9 + ii * 3 + 1] = normalTmp.get(Integer.valueOf(splitData[2])-1)[1];
						normal[i * 9 + ii * 3 + 2] = normalTmp.get(Integer.valueOf(splitData[2])-1)[2];
					}else{
						normal[i * 9 + ii * 3 + 0] = 0;
						normal[i * 9 + ii * 3 + 1] = 0;
						normal[i * 9 + ii * 3 + 2] = 0;
					}
				}else{
					normal[i * 9 + ii * 3 + 0] = 0;
					normal[i * 9 + ii * 3 + 1] = 0;
					normal[i * 9 + ii * 3 + 2] = 0;
				}

			}
		}

		// Passing null makes setData skip that buffer entirely.
		if(normalFlag == false){
			normal = null;
		}
		if(imageMapFlag == false){
			imageMap = null;
		}

		// Always asks for video memory and no index array, so VBOs are made when vboFlag is true
		// and the mesh is drawn as plain arrays.
		setData(dataName, vertex, normal, imageMap, null, true);

		return true;
	}

	/**
	 * Width and height use the same table.
	 */
	private int getGLWidth(int width, int quality){
		return getGLHeight(width, quality);
	}
	/**
	 * Maps a side length to a power of two from 16 to 1024. The default branch takes the next
	 * power at or above it, capped at 1024; QUALITY_NOMAL and QUALITY_LOW step lower for larger
	 * sizes. For 300 the results are 512, 256 and 128; for 2000 they are 1024, 1024 and 512;
	 * anything up to 16, including 0 or negatives, gives 16.
	 */
	private int getGLHeight(int height, int quality){
		int answer = 0;

		switch(quality){
		default:	//画質高め
			if(height <= 2){
				answer = 16;
			}else if(height <= 4){
				answer = 16;
			}else if(height <= 8){
				answer = 16;
			}else if(height <= 16){
				answer = 16;
			}else if(height <= 32){
				answer = 32;
			}else if(height <= 64){
				answer = 64;
			}else if(height <= 128){
				answer = 128;
			}else if(height <= 256){
				answer = 256;
			}else if(height <= 512){
				answer = 512;
			}else{
				answer = 1024;
			}
			break;
		case QUALITY_NOMAL:	//通常
			if(height <= 2){
				answer = 16;
			}else if(height <= 4){
				answer = 16;
			}else if(height <= 8){
				answer = 16;
			}else if(height <= 16){
				answer = 16;
			}else if(height <= 32){
				answer = 32;
			}else if(height <= 64){
				answer = 64;
			}else if(height <= 128){
				answer = 128;
			}else if(height <= 256){
				answer = 256;
			}else if(height <= 512){
				answer = 256;
			}else if(height <= 1024){
				answer = 512;
			}else{
				answer = 1024;
			}
			break;
		case QUALITY_LOW:	//軽さ重視
			if(height <= 2){
				answer = 16;
			}else if(height <= 4){
				answer = 16;
			}else if(height <= 8){
				answer = 16;
			}else if(height <= 16){
				answer = 16;
			}else if(height <= 32){
				answer = 16;
			}else if(height <= 64){
				answer = 32;
			}else if(height <= 128){
				answer = 64;
			}else if(height <= 256){
				answer = 128;
			}else if(height <= 512){
				answer = 256;
			}else if(height <= 1024){
				answer = 512;
			}else{
				answer = 512;
			}
			break;
		}

		return answer;
	}
}

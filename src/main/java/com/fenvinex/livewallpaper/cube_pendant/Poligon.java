package com.fenvinex.livewallpaper.cube_pendant;

/**
 * Polygon arrays for MyDatas.setData: xyz positions, one xyz normal per vertex, uv pairs with
 * (0,0) at the image's bottom left, and triangle indices. Front faces wind counter-clockwise.
 */
public class Poligon {

	//立方体(一辺size、原点中心)。面ごとに4頂点
	public float[] createCubeVertex(float size) {
		float h = size / 2;
		return new float[] {
				-h, -h, h, h, -h, h, h, h, h, -h, h, h,			// 前(+Z)
				h, -h, -h, -h, -h, -h, -h, h, -h, h, h, -h,		// 後(-Z)
				h, -h, h, h, -h, -h, h, h, -h, h, h, h,			// 右(+X)
				-h, -h, -h, -h, -h, h, -h, h, h, -h, h, -h,		// 左(-X)
				-h, h, h, h, h, h, h, h, -h, -h, h, -h,			// 上(+Y)
				-h, -h, -h, h, -h, -h, h, -h, h, -h, -h, h		// 下(-Y)
		};
	}

	public float[] createCubeNormal() {
		float[][] faces = {{0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
		float[] normal = new float[6 * 4 * 3];
		for (int i = 0; i < normal.length; i++) {
			normal[i] = faces[i / 12][i % 3];
		}
		return normal;
	}

	public float[] createCubeImageVertex() {
		float[] imageMap = new float[6 * 8];
		for (int i = 0; i < 6; i++) {
			System.arraycopy(createSquareImageVertex(), 0, imageMap, i * 8, 8);
		}
		return imageMap;
	}

	public short[] createCubeElement() {
		short[] element = new short[6 * 6];
		for (int i = 0; i < 6; i++) {
			short[] square = createSquareElement();
			for (int ii = 0; ii < 6; ii++) {
				element[i * 6 + ii] = (short) (square[ii] + i * 4);
			}
		}
		return element;
	}

	//四角形(width × height、原点中心、XY平面で+Zを向く)
	public float[] createSquareVertex(float width, float height) {
		float w = width / 2;
		float h = height / 2;
		return new float[] {-w, -h, 0, w, -h, 0, w, h, 0, -w, h, 0};
	}

	public float[] createSquareNormal() {
		return new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
	}

	public float[] createSquareImageVertex() {
		return new float[] {0, 0, 1, 0, 1, 1, 0, 1};
	}

	// The texture repeats along the height once per width, e.g. 0.06 × 8 repeats it 133 times.
	public float[] createSquareImageRepeatVertex(float width, float height) {
		float v = height / width;
		return new float[] {0, 0, 1, 0, 1, v, 0, v};
	}

	public short[] createSquareElement() {
		return new short[] {0, 1, 2, 0, 2, 3};
	}
}

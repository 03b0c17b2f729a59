package cn.lansatec.util;

import android.graphics.Bitmap;

/**
 * 类描述: NV21 图像处理工具类
 * 
 * NV21: width*height 字节的 Y 平面, 之后是 width*height/2 字节的 VU 交错平面 (每 2x2 像素一对 V,U)。
 */
public class ImageUtil {

	/**
	 * 旋转90度并镜像(前置摄像头), 即转置: 源像素 (x,y) 移到 (y,x)。输出宽为 height, 高为 width。
	 * 
	 * @param dest
	 *            输出 NV21, 长度至少 width*height*3/2
	 * @param src
	 *            输入 NV21
	 * @param width
	 *            输入宽度
	 * @param height
	 *            输入高度
	 */
	public static void rotateYUV420SP_90R_Mirror(byte[] dest, byte[] src, int width, int height) {
		int frameSize = width * height;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				dest[x * height + y] = src[row + x];
			}
		}
		// VU 平面: 色度点 (cx,cy) 移到 (cy,cx), 输出每行 height 字节
		for (int cy = 0; cy < height / 2; cy++) {
			int row = frameSize + cy * width;
			for (int cx = 0; cx < width / 2; cx++) {
				int d = frameSize + cx * height + 2 * cy;
				dest[d] = src[row + 2 * cx];
				dest[d + 1] = src[row + 2 * cx + 1];
			}
		}
	}

	/**
	 * 顺时针旋转 (不镜像)。90度: 源像素 (x,y) 移到 (height-1-y, x); 180度: 移到 (width-1-x, height-1-y);
	 * 270度: 移到 (y, width-1-x)。90/270 度时输出宽为 height, 高为 width。
	 * 
	 * @param src
	 *            输入 NV21
	 * @param width
	 *            输入宽度
	 * @param height
	 *            输入高度
	 * @param dest
	 *            输出 NV21, 长度至少 width*height*3/2
	 * @param degree
	 *            90, 180 或 270
	 */
	public static void nv21Rotate(byte[] src, int width, int height, byte[] dest, int degree) {
		int frameSize = width * height;
		int cw = width / 2;
		int ch = height / 2;
		if (degree == 90) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					dest[x * height + (height - 1 - y)] = src[y * width + x];
				}
			}
			for (int cy = 0; cy < ch; cy++) {
				for (int cx = 0; cx < cw; cx++) {
					int s = frameSize + cy * width + 2 * cx;
					int d = frameSize + cx * height + 2 * (ch - 1 - cy);
					dest[d] = src[s];
					dest[d + 1] = src[s + 1];
				}
			}
		} else if (degree == 180) {
			for (int i = 0; i < frameSize; i++) {
				dest[frameSize - 1 - i] = src[i];
			}
			for (int cy = 0; cy < ch; cy++) {
				for (int cx = 0; cx < cw; cx++) {
					int s = frameSize + cy * width + 2 * cx;
					int d = frameSize + (ch - 1 - cy) * width + 2 * (cw - 1 - cx);
					dest[d] = src[s];
					dest[d + 1] = src[s + 1];
				}
			}
		} else if (degree == 270) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					dest[(width - 1 - x) * height + y] = src[y * width + x];
				}
			}
			for (int cy = 0; cy < ch; cy++) {
				for (int cx = 0; cx < cw; cx++) {
					int s = frameSize + cy * width + 2 * cx;
					int d = frameSize + (cw - 1 - cx) * height + 2 * cy;
					dest[d] = src[s];
					dest[d + 1] = src[s + 1];
				}
			}
		}
	}

	/**
	 * NV21 转 ARGB_8888 位图。BT.601 全范围(JFIF)公式:
	 * R = Y + 1.402(V-128), G = Y - 0.344136(U-128) - 0.714136(V-128), B = Y + 1.772(U-128), 结果截到 0..255。
	 * 
	 * @param data
	 *            NV21 数据
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @return 位图
	 */
	public static Bitmap yuv420p2bmp(byte[] data, int width, int height) {
		int frameSize = width * height;
		int[] pixels = new int[frameSize];
		for (int y = 0; y < height; y++) {
			int uvRow = frameSize + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int yy = data[y * width + x] & 0xff;
				int uv = uvRow + (x & ~1);
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				int r = clamp(Math.round(yy + 1.402f * v));
				int g = clamp(Math.round(yy - 0.344136f * u - 0.714136f * v));
				int b = clamp(Math.round(yy + 1.772f * u));
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

}

package cn.lansatec.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.lansatec.mobileattendance.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ImageUtilTest {

	// a 6x4 NV21 frame: luma 200 at (4,1), VU pair (10,20) at chroma (2,1)
	private static final int W = 6, H = 4, FRAME = W * H;

	private static byte[] frame() {
		byte[] nv21 = new byte[FRAME * 3 / 2];
		nv21[1 * W + 4] = (byte) 200;
		nv21[FRAME + 1 * W + 2 * 2] = 10;
		nv21[FRAME + 1 * W + 2 * 2 + 1] = 20;
		return nv21;
	}

	@Test
	public void rotationsMoveLumaAndChromaToTheirRotatedPlaces() {
		byte[] mirrored = new byte[FRAME * 3 / 2];
		ImageUtil.rotateYUV420SP_90R_Mirror(mirrored, frame(), W, H);
		// transposed: (x,y) -> (y,x) in rows of H
		assertEquals((byte) 200, mirrored[4 * H + 1]);
		assertEquals(10, mirrored[FRAME + 2 * H + 2 * 1]);
		assertEquals(20, mirrored[FRAME + 2 * H + 2 * 1 + 1]);

		byte[] rotated = new byte[FRAME * 3 / 2];
		ImageUtil.nv21Rotate(frame(), W, H, rotated, 90);
		// clockwise: (x,y) -> (H-1-y, x); chroma (cx,cy) -> (H/2-1-cy, cx)
		assertEquals((byte) 200, rotated[4 * H + (H - 1 - 1)]);
		assertEquals(10, rotated[FRAME + 2 * H + 2 * (H / 2 - 1 - 1)]);
		assertEquals(20, rotated[FRAME + 2 * H + 2 * (H / 2 - 1 - 1) + 1]);
	}

	@Test
	public void yuvToBitmapUsesFullRangeBt601() {
		// 4x2: left 2x2 block grey (V=U=128), right block V=200, U=50; all luma 100
		byte[] nv21 = new byte[12];
		java.util.Arrays.fill(nv21, 0, 8, (byte) 100);
		nv21[8] = (byte) 128;
		nv21[9] = (byte) 128;
		nv21[10] = (byte) 200;
		nv21[11] = 50;
		Bitmap bmp = ImageUtil.yuv420p2bmp(nv21, 4, 2);
		assertEquals(0xff646464, bmp.getPixel(0, 0));
		// R = 100 + 1.402*72, G = 100 + 0.344136*78 - 0.714136*72, B = 100 - 1.772*78 clamped
		assertEquals(0xffc94b00, bmp.getPixel(3, 1));
	}
}

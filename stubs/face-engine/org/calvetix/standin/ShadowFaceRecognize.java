/*
 * A plain stand-in for the native face engine (the two native libraries FaceRecognize loads) under
 * Robolectric. It does no real face recognition: every result is computed from the pixels it gets.
 * The "face" is the bounding box of bright pixels (luma > BRIGHT); head angles come from where that
 * box sits in the frame; likeness is the correlation of small grey copies of two pictures. Init
 * (the appid/appSecret licence check) always refuses. Results go back through FaceRecognize's
 * private static callbacks, as the native code would call them.
 */
package org.calvetix.standin;

import static cn.lansatec.FaceEnumResult.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import javax.imageio.ImageIO;
import org.calvetix.model.FaceInfo;
import org.calvetix.nativeservice.FaceRecognize;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = FaceRecognize.class, isInAndroidSdk = false)
public class ShadowFaceRecognize {

  public static final int BRIGHT = 100;          // face pixel: luma (grey) > BRIGHT
  public static final double EDGE_ANGLE = 45.0;  // angle when the box centre is on the frame edge
  public static final double MOUTH_GROWTH = 1.2; // mouth open: box height >= 1.2 x first face frame's
  public static final double BLINK_DROP = 0.85;  // blink: mean luma in box <= 0.85 x first face frame's
  public static final int GRID = 16;             // side of the grey copies compared for likeness

  private static final int NONE = 0, HEAD = 1, MOUTH = 2, EYE = 3;
  private static final Charset GBK = Charset.forName("GBK");
  private static final Map<Integer, String> MESSAGES = new HashMap<>();

  private static final Object LOCK = new Object();
  // Best frame since the last Destroy: NV21 copy, its size, transpose flag, reported box.
  private static byte[] bestData;
  private static int[] bestBox;
  private static int bestW, bestH, action = NONE, sessions; // action: the running action
  private static boolean bestT;
  private static double headAngle, base = -1;  // base: value on the action's first face frame
  private static OutputStream rec;             // open recording
  // Users, kept across Destroy and cleared by reset().
  private static final Map<String, String> users = new HashMap<>();
  private static final Map<String, double[]> userFaces = new HashMap<>();
  private static String currentUser;
  private static Object owner; // the test Application the state belongs to

  @Resetter
  public static void reset() {
    synchronized (LOCK) {
      clearSession();
      users.clear(); userFaces.clear(); currentUser = null; sessions = 0; owner = null;
    }
  }

  /**
   * The lock guarding the state. Robolectric 4.18 calls @Resetter only for shadows processed by its
   * annotation processor, so the state is also tied to the test's Application (a new one per test)
   * and reset when that changes.
   */
  private static Object lock() {
    Object app;
    try { app = RuntimeEnvironment.getApplication(); } catch (RuntimeException e) { app = null; }
    synchronized (LOCK) {
      if (app != null && app != owner) { reset(); owner = app; }
    }
    return LOCK;
  }

  private static void clearSession() {
    bestData = null; bestBox = null; action = NONE; base = -1;
    closeRec();
  }

  private static void closeRec() {
    try { if (rec != null) rec.close(); } catch (IOException ignored) { }
    rec = null;
  }

  @Implementation
  protected static void loadLibrary(String libraryName) { } // no native libraries here

  /** The appid/appSecret licence check: refuses every caller, whatever it passes. */
  @Implementation
  protected int Init(String ipAddress, int timeOut, String appid, String appSecret) {
    return EnumLocalInitKey;
  }

  /**
   * Arguments as LansatecFaceSDK passes them: (type, nv21, len, width, height, transpose).
   * Box: left/top/width/height of the pixels with luma > BRIGHT in the width*height luma plane
   * (width = maxX - minX + 1, height = maxY - minY + 1); when transpose != 0 x and y are swapped
   * (left<->top, width<->height) and the frame counts as height x width.
   * With fw x fh that (possibly swapped) frame size and the reported box:
   *   pitch = ((top  + height/2) - fh/2) / (fh/2) * 45   (positive: face below centre)
   *   yaw   = ((left + width/2)  - fw/2) / (fw/2) * 45   (positive: face right of centre)
   * faces = {left, top, width, height, pitch, yaw, 0, 0, 2, 2, 97, 93}; all 0 without a face.
   * A running action is decided on face frames and reported once (then it is off):
   *   head:  yaw < -angle 704, yaw > angle 705, pitch < -angle 702, pitch > angle 703;
   *   mouth: 700 when box height >= MOUTH_GROWTH x the height on the first face frame;
   *   blink: 710 when mean luma in the box <= BLINK_DROP x the mean on the first face frame.
   */
  @Implementation
  protected int PushFrame(int type, byte[] nv21, int len, int width, int height, int transpose) {
    if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) return EnumLocalDataError;
    int[] raw = brightBox(nv21, width, height);
    boolean t = transpose != 0;
    int fw = t ? height : width, fh = t ? width : height;
    int[] box = raw == null ? null : t ? new int[] {raw[1], raw[0], raw[3], raw[2]} : raw;
    float[] faces = new float[12];
    String cb = null;
    int code = 0;
    synchronized (lock()) {
      if (box != null) {
        double pitch = ((box[1] + box[3] / 2.0) - fh / 2.0) / (fh / 2.0) * EDGE_ANGLE;
        double yaw = ((box[0] + box[2] / 2.0) - fw / 2.0) / (fw / 2.0) * EDGE_ANGLE;
        faces = new float[] {box[0], box[1], box[2], box[3], (float) pitch, (float) yaw, 0, 0, 2, 2, 97, 93};
        if (bestBox == null || (long) box[2] * box[3] > (long) bestBox[2] * bestBox[3]) {
          bestData = Arrays.copyOf(nv21, Math.min(nv21.length, width * height * 3 / 2));
          bestW = width; bestH = height; bestT = t; bestBox = box.clone();
        }
        if (action == HEAD) {
          code = yaw < -headAngle ? EnumLocalHeadRotateDetectYawL : yaw > headAngle ? EnumLocalHeadRotateDetectYawR
              : pitch < -headAngle ? EnumLocalHeadRotateDetectPitchU
              : pitch > headAngle ? EnumLocalHeadRotateDetectPitchD : 0;
          cb = "CallbackHeadRotateDetectResult";
        } else if (action == MOUTH) {
          if (base < 0) base = box[3];
          else if (box[3] >= base * MOUTH_GROWTH) code = EnumLocalDetectMouthOpen;
          cb = "CallbackMouthDetectResult";
        } else if (action == EYE) {
          double mean = meanLuma(nv21, width, raw);
          if (base < 0) base = mean;
          else if (mean <= base * BLINK_DROP) code = EnumLocalDetectBlinkEye;
          cb = "CallbackEyeDetectResult";
        }
        if (code != 0) action = NONE; // reported once
      }
    }
    // Callbacks run outside the lock, so listeners may call back into the engine.
    callback("CallBackFaceDetect", float[].class, faces);
    int status = box != null ? 0 : EnumLocalVideoBufNoFace;
    callback("CallBackFaceDetectStatus", int.class, status);
    if (code != 0) callback(cb, int.class, code);
    return status;
  }

  // Arguments as LansatecFaceSDK passes them: (direct, angle, timeout). Timeouts are not modelled.
  @Implementation protected int StartHeadRotateDetect(int direct, double angle, int timeout) { return start(HEAD, Math.abs(angle)); }
  @Implementation protected int StopHeadRotateDetect() { return stop(HEAD); }
  @Implementation protected int StartMouthOpenDetect(int timeout) { return start(MOUTH, 0); }
  @Implementation protected int StopMouthOpenDetect() { return stop(MOUTH); }
  @Implementation protected int StartBlinkEyeDetect(int timeout) { return start(EYE, 0); }
  @Implementation protected int StopBlinkEyeDetect() { return stop(EYE); }

  private static int start(int kind, double angle) {
    synchronized (lock()) { action = kind; headAngle = angle; base = -1; }
    return 0;
  }

  private static int stop(int kind) {
    synchronized (lock()) { if (action == kind) action = NONE; }
    return 0;
  }

  /** outBestImgBuf = JPEG of the best frame, idPicBuf = JPEG of its face box. */
  @Implementation
  protected FaceInfo GetBestImg() {
    FaceInfo fi = new FaceInfo();
    BufferedImage[] best = bestImages();
    if (best == null) return result(fi, EnumLocalNoFace);
    fi.outBestImgBuf = jpeg(best[0]);
    fi.idPicBuf = jpeg(best[1]);
    return result(fi, 0);
  }

  @Implementation
  protected FaceInfo getIDFaceImg(byte[] jpg, int len) {
    FaceInfo fi = new FaceInfo();
    BufferedImage img = decode(jpg, len);
    if (img == null) return result(fi, EnumEngineImgDataError);
    int[] box = brightBox(grey(img), img.getWidth(), img.getHeight());
    if (box == null) return result(fi, EnumEngineNoFace);
    fi.idPicBuf = jpeg(crop(img, box));
    return result(fi, 0);
  }

  @Implementation
  protected FaceInfo VerifyByImgsSyn(byte[] a, int la, byte[] b, int lb) {
    BufferedImage ia = decode(a, la), ib = decode(b, lb);
    if (ia == null || ib == null) return result(new FaceInfo(), EnumEngineImgDataError);
    return scored(grid(ia), grid(ib));
  }

  @Implementation
  protected FaceInfo StartFaceVerifySyn(String url, byte[] bestImage) {
    byte[] remote;
    try {
      remote = fetch(url);
    } catch (java.net.ConnectException | java.net.UnknownHostException e) {
      return result(new FaceInfo(), EnumLocalNetErrorConSer); // the photo's server can't be reached
    } catch (IOException | RuntimeException e) {
      remote = null;
    }
    BufferedImage ir = remote == null ? null : decode(remote, remote.length);
    if (ir == null) return result(new FaceInfo(), EnumWebURLDownloadFailed);
    BufferedImage ib = decode(bestImage, bestImage == null ? 0 : bestImage.length);
    if (ib == null) return result(new FaceInfo(), EnumEngineImgDataError);
    return scored(grid(ib), grid(ir));
  }

  @Implementation
  protected byte[] GetErrorInfo(int code) {
    String msg = MESSAGES.get(code);
    return msg == null ? new byte[0] : msg.getBytes(GBK);
  }

  /** Arguments as LansatecFaceSDK.recordStart passes them. */
  @Implementation
  protected int RecordStart(String path, int width, int height, int frameRate, int bitRate,
      int sampleRate, int channels, int sampleFormat) {
    synchronized (lock()) {
      if (rec != null) return EnumLocalProcessBusy;
      try {
        rec = new FileOutputStream(path);
        rec.write(("REC " + width + "x" + height + "@" + frameRate + "\n").getBytes(StandardCharsets.US_ASCII));
        return 0;
      } catch (IOException | RuntimeException e) {
        closeRec();
        return EnumLocalWriteFile;
      }
    }
  }

  /** Arguments as LansatecFaceSDK passes them: (data, len, timestampMs). */
  @Implementation
  protected int RecordPushFrame(byte[] data, int len, int timestampMs) {
    synchronized (lock()) {
      if (rec == null || data == null) return -1;
      try { rec.write(data, 0, Math.max(0, Math.min(len, data.length))); return 0; }
      catch (IOException e) { return EnumLocalWriteFile; }
    }
  }

  @Implementation
  protected int RecordStop() {
    synchronized (lock()) {
      if (rec == null) return -1;
      try { rec.close(); return 0; }
      catch (IOException e) { return EnumLocalWriteFile; }
      finally { rec = null; }
    }
  }

  @Implementation
  protected int RegistUser(String userId, String pwd) {
    if (userId == null || userId.isEmpty() || pwd == null) return EnumLocalRegUserIDorPwd;
    synchronized (lock()) {
      if (users.containsKey(userId)) return EnumEngineUserAlreadyRegistered;
      users.put(userId, pwd);
      return 0;
    }
  }

  @Implementation
  protected int UserLogin(String userId, String pwd) {
    synchronized (lock()) {
      if (userId == null || !users.containsKey(userId)) return EnumEngineUserNotExist;
      if (!users.get(userId).equals(pwd)) return EnumWebByDbPwdError;
      currentUser = userId;
      return 0;
    }
  }

  @Implementation
  protected int RegistUserFaceByLoginMode() {
    String user;
    synchronized (lock()) { user = currentUser; }
    if (user == null) return EnumLocalLoginError;
    BufferedImage[] best = bestImages();
    if (best == null) return EnumLocalNoFace;
    double[] face = grid(best[1]);
    synchronized (lock()) { userFaces.put(user, face); }
    return 0;
  }

  @Implementation
  protected int StartFaceVerifyByLoginMode() {
    double[] stored;
    synchronized (lock()) {
      if (currentUser == null) return EnumLocalLoginError;
      stored = userFaces.get(currentUser);
    }
    if (stored == null) return EnumLocalfaceInfoError; // user has no registered face
    BufferedImage[] best = bestImages();
    if (best == null) return EnumLocalNoFace;
    ReflectionHelpers.callStaticMethod(FaceRecognize.class, "CallBackFaceVerifyResult",
        ClassParameter.from(int.class, 0), ClassParameter.from(double.class, likeness(stored, grid(best[1]))),
        ClassParameter.from(String.class, newSession()));
    return 0;
  }

  /** Resets frames, best frame, action and recording; users stay until reset(). */
  @Implementation
  protected int Destroy() {
    synchronized (lock()) { clearSession(); }
    return 0;
  }

  // ------------------------------------------------------------------------------------ helpers

  private static <T> void callback(String name, Class<T> type, T value) {
    ReflectionHelpers.callStaticMethod(FaceRecognize.class, name, ClassParameter.from(type, value));
  }

  private static FaceInfo result(FaceInfo fi, int code) { fi.result = code; return fi; }

  private static FaceInfo scored(double[] a, double[] b) {
    FaceInfo fi = new FaceInfo();
    fi.FaceVerifyScore = likeness(a, b);
    fi.sessionID = newSession().getBytes(GBK);
    return fi;
  }

  private static String newSession() { synchronized (lock()) { return "S" + (++sessions); } }

  /** {left, top, width, height} of the values > BRIGHT in a w x h plane, or null when none. */
  private static int[] brightBox(byte[] plane, int w, int h) {
    int minX = w, minY = h, maxX = -1, maxY = -1;
    for (int y = 0, i = 0; y < h; y++) {
      for (int x = 0; x < w; x++, i++) {
        if ((plane[i] & 0xff) <= BRIGHT) continue;
        minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = y;
      }
    }
    return maxX < 0 ? null : new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
  }

  private static double meanLuma(byte[] plane, int w, int[] box) {
    long sum = 0;
    for (int y = box[1]; y < box[1] + box[3]; y++)
      for (int x = box[0]; x < box[0] + box[2]; x++) sum += plane[y * w + x] & 0xff;
    return (double) sum / ((long) box[2] * box[3]);
  }

  /**
   * {best frame, its face crop} as RGB, or null without a best frame. NV21 -> RGB with the BT.601
   * full-range equations (grey == luma); a frame pushed with transpose is drawn transposed, so the
   * reported box fits it. Missing chroma counts as 128.
   */
  private static BufferedImage[] bestImages() {
    byte[] d; int w, h; boolean t; int[] box;
    synchronized (lock()) {
      if (bestData == null) return null;
      d = bestData; w = bestW; h = bestH; t = bestT; box = bestBox.clone();
    }
    BufferedImage img = new BufferedImage(t ? h : w, t ? w : h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int lum = d[y * w + x] & 0xff, vu = w * h + (y / 2) * w + (x / 2) * 2; // NV21: V then U
        int v = vu + 1 < d.length ? (d[vu] & 0xff) - 128 : 0, u = vu + 1 < d.length ? (d[vu + 1] & 0xff) - 128 : 0;
        int rgb = clamp(lum + 1.402 * v) << 16 | clamp(lum - 0.344136 * u - 0.714136 * v) << 8 | clamp(lum + 1.772 * u);
        if (t) img.setRGB(y, x, rgb); else img.setRGB(x, y, rgb);
      }
    }
    return new BufferedImage[] {img, crop(img, box)};
  }

  private static int clamp(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }

  private static BufferedImage crop(BufferedImage src, int[] box) {
    int x0 = Math.max(0, box[0]), y0 = Math.max(0, box[1]);
    int w = Math.max(1, Math.min(box[2], src.getWidth() - x0)), h = Math.max(1, Math.min(box[3], src.getHeight() - y0));
    BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    out.setRGB(0, 0, w, h, src.getRGB(x0, y0, w, h, null, 0, w), 0, w);
    return out;
  }

  /** BT.601 grey values of an image, row by row. */
  private static byte[] grey(BufferedImage img) {
    int w = img.getWidth(), h = img.getHeight();
    int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
    byte[] g = new byte[w * h];
    for (int i = 0; i < g.length; i++) {
      int p = rgb[i];
      g[i] = (byte) clamp(0.299 * (p >> 16 & 0xff) + 0.587 * (p >> 8 & 0xff) + 0.114 * (p & 0xff));
    }
    return g;
  }

  /** GRID x GRID grey copy, each cell the mean of its area of the image. */
  private static double[] grid(BufferedImage img) {
    int w = img.getWidth(), h = img.getHeight();
    byte[] g = grey(img);
    double[] out = new double[GRID * GRID];
    for (int cy = 0; cy < GRID; cy++) {
      int y0 = cy * h / GRID, y1 = Math.max(y0 + 1, (cy + 1) * h / GRID);
      for (int cx = 0; cx < GRID; cx++) {
        int x0 = cx * w / GRID, x1 = Math.max(x0 + 1, (cx + 1) * w / GRID);
        long sum = 0;
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) sum += g[y * w + x] & 0xff;
        out[cy * GRID + cx] = (double) sum / ((y1 - y0) * (x1 - x0));
      }
    }
    return out;
  }

  /** max(0, Pearson correlation); when a copy is flat (std < 1): 1 - |mean difference| / 255. */
  static double likeness(double[] a, double[] b) {
    if (Arrays.equals(a, b)) return 1.0;
    int n = a.length;
    double ma = 0, mb = 0, sab = 0, saa = 0, sbb = 0;
    for (int i = 0; i < n; i++) { ma += a[i] / n; mb += b[i] / n; }
    for (int i = 0; i < n; i++) {
      sab += (a[i] - ma) * (b[i] - mb); saa += (a[i] - ma) * (a[i] - ma); sbb += (b[i] - mb) * (b[i] - mb);
    }
    if (saa / n < 1 || sbb / n < 1) return Math.max(0, 1 - Math.abs(ma - mb) / 255.0); // std < 1 grey level
    return Math.max(0, Math.min(1, sab / Math.sqrt(saa * sbb)));
  }

  private static BufferedImage decode(byte[] data, int len) {
    if (data == null || data.length == 0) return null;
    ImageIO.setUseCache(false);
    try { return ImageIO.read(new ByteArrayInputStream(data, 0, len > 0 ? Math.min(len, data.length) : data.length)); }
    catch (IOException | RuntimeException e) { return null; }
  }

  private static byte[] jpeg(BufferedImage img) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.setUseCache(false);
    try { return ImageIO.write(img, "jpg", out) ? out.toByteArray() : null; }
    catch (IOException e) { return null; }
  }

  /** Bytes at a plain file path, file: URL or http(s) URL; null when unreadable. */
  private static byte[] fetch(String url) throws IOException {
    if (url == null || url.isEmpty()) return null;
    if (!url.contains("://") && !url.startsWith("file:")) return Files.readAllBytes(Paths.get(url));
    URLConnection c = new URL(url).openConnection();
    c.setConnectTimeout(10000);
    c.setReadTimeout(10000);
    try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
  }

  static {
    String[] m = {
      "-1", "失败", "0", "成功", "101", "登入验证错误", "102", "人脸数据错误", "103", "没有人脸", "104", "多人脸",
      "105", "标准照没有人脸", "106", "标准照多人脸", "107", "面部边界大小小于阈值", "108", "面部边界大小大于阈值",
      "109", "光照太亮", "110", "照片太暗", "111", "图像模糊", "112", "人脸带眼镜", "113", "图像质量差",
      "114", "图像数据错误", "115", "图像过大", "118", "写文件失败", "122", "初始化失败", "123", "检测模块初始化失败",
      "124", "授权验证失败", "125", "质量模块初始化失败", "126", "未初始化", "200", "视频帧中没有人脸",
      "202", "数据错误", "400", "用户名或密码错误", "600", "处理繁忙", "1100", "未检测到人脸", "1101", "多人脸",
      "1102", "面部边界大小小于阈值", "1103", "面部边界大小大于阈值", "1200", "光照太亮", "1201", "照片太暗",
      "1202", "图像模糊", "1203", "人脸带眼镜", "1300", "图像质量差", "1301", "图像数据错误", "1302", "图像过大",
      "1303", "图像过小", "2100", "用户已经注册", "2101", "用户不存在", "4000", "算法执行超时", "4001", "未初始化引擎",
      "5007", "图片抓取失败", "700", "张开嘴", "701", "张开嘴动作超时", "702", "抬头", "703", "低头",
      "704", "向左转头", "705", "向右转头", "706", "头向左倾斜", "707", "头向右倾斜", "708", "头部运动检测",
      "709", "头部运动超时", "710", "眨眼", "711", "眨眼超时", "712", "人脸检测成功", "713", "人脸检测超时",
      "714", "ocr身份信息提取失败", "800", "网络错误", "803", "客户传入url有误", "806", "设置服务器地址失败",
      "807", "连接服务器失败", "828", "网络不畅", "8000", "没有登入权限", "8001", "写数据库异常", "8002", "用户不存在",
      "8003", "密码错误", "8004", "sessionid错误", "9001", "动作过程中没有检测到人脸", "9002", "人头晃动太过剧烈",
      "9003", "疑是假脸攻击",
    };
    for (int i = 0; i < m.length; i += 2) MESSAGES.put(Integer.parseInt(m[i]), m[i + 1]);
  }
}
